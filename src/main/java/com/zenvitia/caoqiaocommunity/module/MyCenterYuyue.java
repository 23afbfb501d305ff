/*
 * Holds the shop's booking list. Every entry carries id, status, display name and time as text,
 * and getData may be null.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:我的店铺的预约列表
 */
public class MyCenterYuyue {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One booking. status "1" and "2" are the two tabs of the list.
     */
    public static class DataBean {
        private String id;
        /**
         * status is text, so compare it with "1".equals(status) or "2".equals(status). Calling
         * status.equals on a null status would throw.
         */
        private String status;
        private String displayname;
        private String time;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getDisplayname() {
            return displayname;
        }

        public String getTime() {
            return time;
        }
    }
}
