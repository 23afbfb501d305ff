/*
 * Holds one booking's details: code and msg beside a DataBean with the person's name, phone, time
 * and remark. Unlike the list entry it carries no id or status, so those must come from the list
 * entry that led here.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:我的店铺的预约详情
 */
public class MyCenterYuyueDetail {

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

    public static class DataBean {
        private String displayname;
        private String mobilenum;
        private String time;
        private String remark;

        public String getDisplayname() {
            return displayname;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public String getTime() {
            return time;
        }

        public String getRemark() {
            return remark;
        }
    }
}
