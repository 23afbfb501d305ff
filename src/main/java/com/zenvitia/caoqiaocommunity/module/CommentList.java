/*
 * Holds a comment list reply in three levels: an outer code and msg with one DataBean; the
 * DataBean with a total, per-level counts and the list of comments; and one SclBean for each
 * comment. All counts and levels are strings, so a caller that needs numbers must parse them.
 * Every reference field starts null until a setter fills it, including the nested list.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

public class CommentList {


    private String code;
    private String msg;
    /**
     * A single object, not a list; getData returns null until setData runs.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * Comment count kept as text, for example "12". Nothing here checks that it matches the
         * size of scl.
         */
        private String commentsnum;
        private String goodlevel;
        private String midlevel;
        private String lowlevel;
        /**
         * Comments carried in the reply. The field is null, not an empty list, when never set.
         */
        private List<SclBean> scl;

        public String getCommentsnum() {
            return commentsnum;
        }

        public void setCommentsnum(String commentsnum) {
            this.commentsnum = commentsnum;
        }

        public String getGoodlevel() {
            return goodlevel;
        }

        public void setGoodlevel(String goodlevel) {
            this.goodlevel = goodlevel;
        }

        public String getMidlevel() {
            return midlevel;
        }

        public void setMidlevel(String midlevel) {
            this.midlevel = midlevel;
        }

        public String getLowlevel() {
            return lowlevel;
        }

        public void setLowlevel(String lowlevel) {
            this.lowlevel = lowlevel;
        }

        public List<SclBean> getScl() {
            return scl;
        }

        public void setScl(List<SclBean> scl) {
            this.scl = scl;
        }

        /**
         * One comment: text, creation time, level, author display name, star value and its images.
         */
        public static class SclBean {
            private String creattime;
            private String sctext;

            private String commentlevel;
            private String userdisplayname;
            private String scstar;
            /**
             * Images are held twice, scimgs as one string and scimgarr as a list; the class does
             * not keep the two in step.
             */
            private String scimgs;
            private List<String> scimgarr;

            public String getSctext() {
                return sctext;
            }

            public void setSctext(String sctext) {
                this.sctext = sctext;
            }
            public String getCreattime() {
                return creattime;
            }

            public void setCreattime(String creattime) {
                this.creattime = creattime;
            }

            public String getCommentlevel() {
                return commentlevel;
            }

            public void setCommentlevel(String commentlevel) {
                this.commentlevel = commentlevel;
            }

            public String getUserdisplayname() {
                return userdisplayname;
            }

            public void setUserdisplayname(String userdisplayname) {
                this.userdisplayname = userdisplayname;
            }

            public String getScstar() {
                return scstar;
            }

            public void setScstar(String scstar) {
                this.scstar = scstar;
            }

            public String getScimgs() {
                return scimgs;
            }

            public void setScimgs(String scimgs) {
                this.scimgs = scimgs;
            }

            public List<String> getScimgarr() {
                return scimgarr;
            }

            public void setScimgarr(List<String> scimgarr) {
                this.scimgarr = scimgarr;
            }
        }
    }
}
