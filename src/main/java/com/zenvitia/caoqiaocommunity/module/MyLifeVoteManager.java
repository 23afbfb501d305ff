/*
 * Holds the reply for the list of vote activities: a code and message, plus one DataBean per
 * activity with its id, title, image url, end time as text and the user's vote count. Every field
 * is private and read only through getters; no code here sets one.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:意见调查（投票活动）列表
 */
public class MyLifeVoteManager {

    private String code;
    private String msg;
    /**
     * Has no default, so it is null when the reply leaves out the list; check before iterating.
     */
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
     * One vote activity. voted is the number of votes this user has cast, 0 if none.
     */
    public static class DataBean {
        private String vsid;
        private String vstitle;
        private String vsimgurl;
        private String vsendtime;
        private int voted;

        public String getVsid() {
            return vsid;
        }

        public String getVstitle() {
            return vstitle;
        }

        public String getVsimgurl() {
            return vsimgurl;
        }

        public String getVsendtime() {
            return vsendtime;
        }

        public int getVoted() {
            return voted;
        }
    }
}
