/*
 * Holds the service-guide list. Each entry pairs gtid with gtname as text, and getData may be null
 * when the key is absent.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:办事指南列表
 */
public class MyLifeServiceGuideModule {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One government task (gt).
     */
    public static class DataBean {
        private String gtid;
        private String gtname;

        public String getGtid() {
            return gtid;
        }

        public String getGtname() {
            return gtname;
        }
    }
}
