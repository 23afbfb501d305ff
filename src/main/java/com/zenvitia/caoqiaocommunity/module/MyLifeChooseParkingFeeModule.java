/*
 * Holds the parking-fee options for four periods (quarter, half year, year and two years) as text
 * in one DataBean, beside code and msg.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:停车费的缴费档位
 */
public class MyLifeChooseParkingFeeModule {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Fee per period as text; an empty value means the period is not offered.
     */
    public static class DataBean {
        /**
         * To find out whether a period is offered, test each fee with TextUtils.isEmpty, which
         * treats null and "" alike. Parse only the non-empty fees, e.g. "600" to 600.
         */
        private String quarterfee;
        private String halfyearfee;
        private String yearfee;
        private String doubleyearfee;

        public String getQuarterfee() {
            return quarterfee;
        }

        public String getHalfyearfee() {
            return halfyearfee;
        }

        public String getYearfee() {
            return yearfee;
        }

        public String getDoubleyearfee() {
            return doubleyearfee;
        }
    }
}
