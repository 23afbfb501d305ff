/*
 * Holds the department list for online office work, one DataBean per department with its name and
 * icon url.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:网上办公的部门列表
 */
public class MylifeDepartmentList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pmdepname;
        private String depicon;

        public String getPmdepname() {
            return pmdepname;
        }

        public String getDepicon() {
            return depicon;
        }
    }
}
