/*
 * Holds the server's reply to creating a WeChat Pay order; its DataBean carries the signed pay
 * fields plus code_url. Gson maps each JSON key to the field of the same name, except package,
 * which SerializedName maps to packageX.
 */
package com.zenvitia.caoqiaocommunity.module;

import com.google.gson.annotations.SerializedName;

/**
 * description:微信支付的下单返回，data holds the fields of the WeChat pay request
 */
public class WXPayResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * sign covers the other pay fields, so they must be passed on exactly as received.
         */
        private String sign;
        private String code_url;
        /**
         * "package" is a Java keyword, so the field has another name.
         */
        @SerializedName("package")
        private String packageX;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getCode_url() {
            return code_url;
        }

        public String getPackageX() {
            return packageX;
        }
    }
}
