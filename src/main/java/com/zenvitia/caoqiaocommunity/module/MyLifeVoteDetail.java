/*
 * Holds one vote activity: code and msg beside a DataBean with title, type, end time, image,
 * favorite flag and the option list. Each VolBean pairs an option id with its name and a count.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:投票活动详情和选项
 */
public class MyLifeVoteDetail {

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
     * vstype is the text "单选" or "多选"; isfavorite "1" if the user has favorited it, else "0".
     */
    public static class DataBean {
        private String vstitle;
        /**
         * vstype holds Chinese text rather than a code, so compare it with equals on the exact
         * string. Any other text matches neither choice mode.
         */
        private String vstype;
        private String vsendtime;
        private String vsimgurl;
        /**
         * isfavorite is text, so "1".equals(isfavorite) also handles a null value.
         */
        private String isfavorite;
        private List<VolBean> vol;

        public String getVstitle() {
            return vstitle;
        }

        public String getVstype() {
            return vstype;
        }

        public String getVsendtime() {
            return vsendtime;
        }

        public String getVsimgurl() {
            return vsimgurl;
        }

        public String getIsfavorite() {
            return isfavorite;
        }

        public List<VolBean> getVol() {
            return vol;
        }

        /**
         * One vote option; votecount (numeric text) is filled in the result.
         */
        public static class VolBean {
            private String vosid;
            private String vosname;
            /**
             * votecount is text: "3" + "1" concatenates to "31", so parse each count before
             * summing them to 4.
             */
            private String votecount;

            public String getVosid() {
                return vosid;
            }

            public String getVosname() {
                return vosname;
            }

            public String getVotecount() {
                return votecount;
            }
        }
    }
}
