package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:投票结果。totalcount (top level) is the number of all votes cast.
 */
public class MyLifeVoteResult {

    private String code;
    private String msg;
    private int totalcount;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String vstitle;
        private String vstype;
        private String vsendtime;
        private String vsimgurl;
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
         * One option with its vote count (numeric text).
         */
        public static class VolBean {
            private String vosname;
            private String votecount;

            public String getVosname() {
                return vosname;
            }

            public String getVotecount() {
                return votecount;
            }
        }
    }
}
