package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:已签到的日期列表
 */
public class SignDateListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * timestamp is the sign-in date as text, matched against the calendar's date strings.
     */
    public static class DataBean {
        private String timestamp;

        public String getTimestamp() {
            return timestamp;
        }
    }
}
