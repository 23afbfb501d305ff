package com.zenvitia.caoqiaocommunity.module;

/**
 * description:预约订单详情
 */
public class MyOrderBookOrderDetailModule {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * commentflag "0" means the order can still be commented on. seller is the same seller
     * object as in a coupon detail.
     */
    public static class DataBean {
        private String time;
        private String remark;
        private String commentflag;
        private MyLifeCouponDetailModule.DataBean.SellerBean seller;

        public String getTime() {
            return time;
        }

        public String getRemark() {
            return remark;
        }

        public String getCommentflag() {
            return commentflag;
        }

        public MyLifeCouponDetailModule.DataBean.SellerBean getSeller() {
            return seller;
        }
    }
}
