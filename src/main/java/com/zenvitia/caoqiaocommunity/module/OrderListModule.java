/*
 * Holds one page of the user's orders and merges its three kinds into one list. getOrderBeanList
 * copies the goods, coin and booking beans into a single list of OrderBean. A screen then branches
 * on getOrderType to cast each entry back to UsBean, EsBean or SsBean. Each bean returns a fixed
 * ORDER_TYPE, so the enum value always matches the class.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.ArrayList;
import java.util.List;

/**
 * description:我的订单列表。data holds three lists: us (商品订单), es (积分兑换订单) and ss (预约订单).
 */
public class OrderListModule {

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

    public static class DataBean {
        /**
         * The three lists have no getters of their own; getOrderBeanList is the only way to read
         * them.
         */
        private List<UsBean> us;
        private List<EsBean> es;
        private List<SsBean> ss;

        /**
         * All orders of this page in one new, modifiable list: goods orders, then coin orders, then
         * booking orders. A missing list counts as empty.
         */
        public List<OrderBean> getOrderBeanList() {
            // Built on each call, so changes by the caller never touch us, es or ss. For example,
            // us of 2, es null and ss of 1 give 3 entries: the goods orders at 0 and 1 and the
            // booking order at 2.
            List<OrderBean> list = new ArrayList<>();
            // addAll accepts a List<UsBean> because UsBean implements OrderBean, so no cast is
            // needed.
            if (us != null) list.addAll(us);
            if (es != null) list.addAll(es);
            if (ss != null) list.addAll(ss);
            return list;
        }

        /**
         * Any order of the list; getOrderType tells which of the three beans it is.
         */
        public interface OrderBean {
            /**
             * One constant per bean class. A new kind of order needs a constant, a bean returning
             * it and a line in getOrderBeanList.
             */
            enum ORDER_TYPE {GOODS, COIN, BOOK}

            /**
             * Each implementation returns a constant and never null, so a switch over GOODS, COIN
             * and BOOK covers every entry.
             */
            ORDER_TYPE getOrderType();
        }

        /**
         * 商品订单
         */
        public static class UsBean implements OrderBean {
            private String orderid;
            private String ordercode;
            private String orderstatus;
            private String commentflag;
            private String sname;
            private List<OrderdetailsBean> orderdetails;

            @Override
            public ORDER_TYPE getOrderType() {
                return ORDER_TYPE.GOODS;
            }

            public String getOrderid() {
                return orderid;
            }

            public String getOrdercode() {
                return ordercode;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public String getCommentflag() {
                return commentflag;
            }

            public String getSname() {
                return sname;
            }

            public List<OrderdetailsBean> getOrderdetails() {
                return orderdetails;
            }

            /**
             * One goods line; price and count are numeric text.
             */
            public static class OrderdetailsBean {
                private String goodsid;
                private String goodsname;
                private String goodsimg;
                private String goodsprice;
                private String goodscount;

                public String getGoodsid() {
                    return goodsid;
                }

                public String getGoodsname() {
                    return goodsname;
                }

                public String getGoodsimg() {
                    return goodsimg;
                }

                public String getGoodsprice() {
                    return goodsprice;
                }

                public String getGoodscount() {
                    return goodscount;
                }
            }
        }

        /**
         * 积分兑换订单; coinnum is the points paid.
         */
        public static class EsBean implements OrderBean {
            /**
             * EsBean and SsBean call their key id while UsBean calls it orderid, so code that
             * needs an order key must check the type first.
             */
            private String id;
            private String ordercode;
            private String status;
            private String commentflag;
            private String name;
            private String imgurl;
            private String coinnum;

            @Override
            public ORDER_TYPE getOrderType() {
                return ORDER_TYPE.COIN;
            }

            public String getId() {
                return id;
            }

            public String getOrdercode() {
                return ordercode;
            }

            public String getStatus() {
                return status;
            }

            public String getCommentflag() {
                return commentflag;
            }

            public String getName() {
                return name;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getCoinnum() {
                return coinnum;
            }
        }

        /**
         * 预约订单 at a seller; reserve1 is shown as the order number.
         */
        public static class SsBean implements OrderBean {
            private String id;
            private String reserve1;
            private String status;
            private String commentflag;
            private String sid;
            private String sname;
            private String simgurl;
            private String sbelongtype;

            @Override
            public ORDER_TYPE getOrderType() {
                return ORDER_TYPE.BOOK;
            }

            public String getId() {
                return id;
            }

            public String getReserve1() {
                return reserve1;
            }

            public String getStatus() {
                return status;
            }

            public String getCommentflag() {
                return commentflag;
            }

            public String getSid() {
                return sid;
            }

            public String getSname() {
                return sname;
            }

            public String getSimgurl() {
                return simgurl;
            }

            public String getSbelongtype() {
                return sbelongtype;
            }
        }
    }
}
