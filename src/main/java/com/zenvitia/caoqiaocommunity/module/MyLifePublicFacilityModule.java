/*
 * Holds the public-facility lookup as code, msg and a list of entries, each a name with its info
 * text.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:公共设施查询
 */
public class MyLifePublicFacilityModule {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Both fields are plain text, and the list holding these entries may be null or empty.
     */
    public static class DataBean {
        private String pssname;
        private String pssinfo;

        public String getPssname() {
            return pssname;
        }

        public String getPssinfo() {
            return pssinfo;
        }
    }
}
