/*
 * Holds one order's detail reply: code, msg and a DataBean. The DataBean keeps the fields of both
 * order kinds side by side, so check which group is filled before using it. The nested UserInfo,
 * DetailBean and ExchangeGoods group the buyer, each goods line and the exchanged goods. Every
 * value is read through a getter and none is converted here.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:订单详情。A goods order fills orderdetails and userinfo; a coin (exchange) order
 * fills exchangegoods and the seller / receiver fields.
 */
public class OrderDetailBean {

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
     * Money and points are text. paychannel: "1" 在线支付, "2" 货到付款; receivmode / rmode: "1"
     * 送货到家, "2" 店取. commentflag "0" means it can still be commented on.
     */
    public static class DataBean {
        private String orderid;
        private String ordercode;
        private String commentflag;
        private String receiveaddress;
        /**
         * The codes are strings, so compare them as text, e.g. "1".equals(getPaychannel()); a null
         * or unknown value matches neither code.
         */
        private String paychannel;
        private String receivmode;
        /**
         * Converting this with Double.parseDouble throws on empty or non-numeric text, so check it
         * before doing arithmetic.
         */
        private String totalprice;
        private UserInfo userinfo;
        /**
         * Filled for goods orders; check it for null before iterating.
         */
        private List<DetailBean> orderdetails;
        /**
         * This field through rmode are the receiver fields a coin order fills; rmode uses the same
         * codes as receivmode.
         */
        private String address;
        private String mobile;
        private String rname;
        private String rmode;
        private String coinnum;
        private String exchangecash;
        private String exchangecoinpoint;
        private ExchangeGoods exchangegoods;

        public String getOrderid() {
            return orderid;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public String getCommentflag() {
            return commentflag;
        }

        public String getReceiveaddress() {
            return receiveaddress;
        }

        public String getPaychannel() {
            return paychannel;
        }

        public String getReceivmode() {
            return receivmode;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public List<DetailBean> getOrderdetails() {
            return orderdetails;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRname() {
            return rname;
        }

        public String getRmode() {
            return rmode;
        }

        public String getCoinnum() {
            return coinnum;
        }

        public String getExchangecash() {
            return exchangecash;
        }

        public String getExchangecoinpoint() {
            return exchangecoinpoint;
        }

        public ExchangeGoods getExchangegoods() {
            return exchangegoods;
        }

        /**
         * The buyer: receiver name and phone, account points and the cash back used.
         */
        public static class UserInfo {
            private String userdisplayname;
            private String mobilenum;
            private String coinpoint;
            private String coincash;

            public String getUserdisplayname() {
                return userdisplayname;
            }

            public String getMobilenum() {
                return mobilenum;
            }

            public String getCoinpoint() {
                return coinpoint;
            }

            public String getCoincash() {
                return coincash;
            }
        }

        /**
         * One goods line; goodsimg may hold several urls separated by ";".
         */
        public static class DetailBean {
            private String goodsid;
            private String goodsname;
            private String goodsprice;
            /**
             * To show one image, split on ";" and take the first element: "a.jpg;b.jpg" gives
             * "a.jpg", and a value without ";" gives itself.
             */
            private String goodsimg;

            public String getGoodsid() {
                return goodsid;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodsprice() {
                return goodsprice;
            }

            public String getGoodsimg() {
                return goodsimg;
            }
        }

        /**
         * The goods exchanged for points; imgurl may hold several urls separated by ";".
         */
        public static class ExchangeGoods {
            private String name;
            private String type;
            private String coinnum;
            /**
             * Split it on ";" the same way as goodsimg.
             */
            private String imgurl;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getCoinnum() {
                return coinnum;
            }

            public String getImgurl() {
                return imgurl;
            }
        }
    }
}
