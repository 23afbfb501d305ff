package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;
import java.util.List;

/**
 * description:政务事项的在线申请信息（可申请时间和要填写的项目）
 * Serializable, because the whole reply is passed on to the apply screen.
 */
public class MyLifeClickOnLineApply implements Serializable {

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

    public static class DataBean implements Serializable {
        private GovtasktimeBean govtasktime;
        private GttBean gtt;

        public GovtasktimeBean getGovtasktime() {
            return govtasktime;
        }

        public GttBean getGtt() {
            return gtt;
        }

        /**
         * When the task can be applied for: day range, date range, week days and time slots.
         */
        public static class GovtasktimeBean implements Serializable {
            private String timerange;
            private String daterange;
            private String dayrange;
            private String weekrange;

            public String getTimerange() {
                return timerange;
            }

            public String getDaterange() {
                return daterange;
            }

            public String getDayrange() {
                return dayrange;
            }

            public String getWeekrange() {
                return weekrange;
            }
        }

        /**
         * tdl: the names of the items the applicant must fill in.
         */
        public static class GttBean implements Serializable {
            private List<String> tdl;

            public List<String> getTdl() {
                return tdl;
            }
        }
    }
}
