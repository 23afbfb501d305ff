/*
 * Holds a coupon detail as plain data. The outer object keeps code and msg strings and one
 * DataBean. That DataBean holds the coupon fields and a nested SellerBean. Nothing is computed:
 * each getter returns the stored reference and each setter replaces it without checks, so a null
 * set in comes back out unchanged. Callers fill the tree by calling setData on the outer object
 * and setSeller on the DataBean. They read it back by chaining getData().getSeller(), which throws
 * a NullPointerException if either link was never set. Every field is a String except SellerBean's
 * pagenum, which is an int.
 */
package com.zenvitia.caoqiaocommunity.module;

public class MyLifeCouponDetailModule {

    /**
     * Stays null until setData is called, and holds a single DataBean rather than a list.
     */
    private DataBean data;
    /**
     * code and msg are kept as raw strings; nothing here compares or interprets them, so any test
     * of their values lives with the caller.
     */
    private String code;
    private String msg;

    /**
     * Returns the stored DataBean itself, so changes made through it show up in this object.
     */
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

    /**
     * Static nested, so it can be built with new MyLifeCouponDetailModule.DataBean() without an
     * outer instance. Other classes in this package also declare a nested DataBean, so references
     * must be qualified or imported from this class.
     */
    public static class DataBean {

        private String vid;
        private String vtype;
        private String belongsaler;
        /**
         * The only field of DataBean that is not a String; it stays null unless setSeller is
         * called, so readers must check it before reading seller values.
         */
        private SellerBean seller;
        /**
         * Held as text like every field below; this class parses no numbers or dates, so
         * arithmetic or comparison on discount needs a parse at the caller first.
         */
        private String discount;
        private String vcode;
        /**
         * starttime, endtime and exptime are stored exactly as given; nothing here imposes a
         * format or an order between them.
         */
        private String starttime;
        private String endtime;
        private String exptime;
        private String vstatus;
        private String vimgurl;
        private String rules;
        private String vname;
        /**
         * isgetflag is a String, not a boolean, so a test on it must compare text and must allow
         * for null when it was never set.
         */
        private String isgetflag;
        private String orderTurn;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getVtype() {
            return vtype;
        }

        public void setVtype(String vtype) {
            this.vtype = vtype;
        }

        public String getBelongsaler() {
            return belongsaler;
        }

        public void setBelongsaler(String belongsaler) {
            this.belongsaler = belongsaler;
        }

        /**
         * Hands back the same SellerBean instance that was stored, so editing it edits this
         * coupon's seller.
         */
        public SellerBean getSeller() {
            return seller;
        }

        public void setSeller(SellerBean seller) {
            this.seller = seller;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getVcode() {
            return vcode;
        }

        public void setVcode(String vcode) {
            this.vcode = vcode;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getExptime() {
            return exptime;
        }

        public void setExptime(String exptime) {
            this.exptime = exptime;
        }

        public String getVstatus() {
            return vstatus;
        }

        public void setVstatus(String vstatus) {
            this.vstatus = vstatus;
        }

        public String getVimgurl() {
            return vimgurl;
        }

        public void setVimgurl(String vimgurl) {
            this.vimgurl = vimgurl;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public String getVname() {
            return vname;
        }

        public void setVname(String vname) {
            this.vname = vname;
        }

        public String getIsgetflag() {
            return isgetflag;
        }

        public void setIsgetflag(String isgetflag) {
            this.isgetflag = isgetflag;
        }

        public String getOrderTurn() {
            return orderTurn;
        }

        public void setOrderTurn(String orderTurn) {
            this.orderTurn = orderTurn;
        }

        /**
         * Static nested inside DataBean, so its full name is
         * MyLifeCouponDetailModule.DataBean.SellerBean and it can be created on its own.
         */
        public static class SellerBean {

            private String sid;
            private String stid;
            private String sname;
            /**
             * pagenum is an int, so unlike the String fields it reads 0 rather than null when
             * never set, and that default can't be told apart from an explicit setPagenum(0).
             */
            private int pagenum;
            private String saddress;
            /**
             * commentcount, preparecount and scoreoffive are Strings, not numbers. Arithmetic on
             * them needs a parse at the caller, and Integer.parseInt throws NumberFormatException
             * on null or on text that is not a number.
             */
            private String commentcount;
            private String scontact;
            private String scontactmobile;
            private String sphonenum;
            private String sbelongtype;
            private String slicimgurl;
            private String simgurl;
            private String sprofile;
            private String sstatus;
            /**
             * supportprepare is text, so code testing it must compare strings and allow for null.
             */
            private String supportprepare;
            private String preparecount;
            private String scoreoffive;
            private String scode;
            private String scompanyname;
            /**
             * sapplytime, spreparestarttime and sprepareendtime are stored as given; this class
             * imposes no format and no start-before-end order.
             */
            private String sapplytime;
            private String spreparestarttime;
            private String sprepareendtime;
            /**
             * sproaddress and sdetailaddress are set independently of saddress, and nothing here
             * keeps the three in step.
             */
            private String sproaddress;
            private String sdetailaddress;
            private String saudit;

            public String getSid() {
                return sid;
            }

            public void setSid(String sid) {
                this.sid = sid;
            }

            public String getStid() {
                return stid;
            }

            public void setStid(String stid) {
                this.stid = stid;
            }

            public String getSname() {
                return sname;
            }

            public void setSname(String sname) {
                this.sname = sname;
            }

            /**
             * Returns the primitive directly, so unlike the other getters here it never yields
             * null.
             */
            public int getPagenum() {
                return pagenum;
            }

            public void setPagenum(int pagenum) {
                this.pagenum = pagenum;
            }

            public String getSaddress() {
                return saddress;
            }

            public void setSaddress(String saddress) {
                this.saddress = saddress;
            }

            public String getCommentcount() {
                return commentcount;
            }

            public void setCommentcount(String commentcount) {
                this.commentcount = commentcount;
            }

            public String getScontact() {
                return scontact;
            }

            public void setScontact(String scontact) {
                this.scontact = scontact;
            }

            public String getScontactmobile() {
                return scontactmobile;
            }

            public void setScontactmobile(String scontactmobile) {
                this.scontactmobile = scontactmobile;
            }

            public String getSphonenum() {
                return sphonenum;
            }

            public void setSphonenum(String sphonenum) {
                this.sphonenum = sphonenum;
            }

            public String getSbelongtype() {
                return sbelongtype;
            }

            public void setSbelongtype(String sbelongtype) {
                this.sbelongtype = sbelongtype;
            }

            public String getSlicimgurl() {
                return slicimgurl;
            }

            public void setSlicimgurl(String slicimgurl) {
                this.slicimgurl = slicimgurl;
            }

            public String getSimgurl() {
                return simgurl;
            }

            public void setSimgurl(String simgurl) {
                this.simgurl = simgurl;
            }

            public String getSprofile() {
                return sprofile;
            }

            public void setSprofile(String sprofile) {
                this.sprofile = sprofile;
            }

            public String getSstatus() {
                return sstatus;
            }

            public void setSstatus(String sstatus) {
                this.sstatus = sstatus;
            }

            public String getSupportprepare() {
                return supportprepare;
            }

            public void setSupportprepare(String supportprepare) {
                this.supportprepare = supportprepare;
            }

            public String getPreparecount() {
                return preparecount;
            }

            public void setPreparecount(String preparecount) {
                this.preparecount = preparecount;
            }

            public String getScoreoffive() {
                return scoreoffive;
            }

            public void setScoreoffive(String scoreoffive) {
                this.scoreoffive = scoreoffive;
            }

            public String getScode() {
                return scode;
            }

            public void setScode(String scode) {
                this.scode = scode;
            }

            public String getScompanyname() {
                return scompanyname;
            }

            public void setScompanyname(String scompanyname) {
                this.scompanyname = scompanyname;
            }

            public String getSapplytime() {
                return sapplytime;
            }

            public void setSapplytime(String sapplytime) {
                this.sapplytime = sapplytime;
            }

            public String getSpreparestarttime() {
                return spreparestarttime;
            }

            public void setSpreparestarttime(String spreparestarttime) {
                this.spreparestarttime = spreparestarttime;
            }

            public String getSprepareendtime() {
                return sprepareendtime;
            }

            public void setSprepareendtime(String sprepareendtime) {
                this.sprepareendtime = sprepareendtime;
            }

            public String getSproaddress() {
                return sproaddress;
            }

            public void setSproaddress(String sproaddress) {
                this.sproaddress = sproaddress;
            }

            public String getSdetailaddress() {
                return sdetailaddress;
            }

            public void setSdetailaddress(String sdetailaddress) {
                this.sdetailaddress = sdetailaddress;
            }

            public String getSaudit() {
                return saudit;
            }

            public void setSaudit(String saudit) {
                this.saudit = saudit;
            }
        }
    }
}
