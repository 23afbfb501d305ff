/*
 * Holds the coupon list for the life page. Its DataBean adds nothing to
 * MyLifeCouponDetailModule.DataBean, so the fields and the vtype codes come from that class.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:生活页的优惠兑折（优惠券列表）
 */
public class MyLifeDiscountModule {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same coupon as MyLifeCouponDetailModule.DataBean. vtype: "1" 打折券, "2" 优惠券.
     */
    public static class DataBean extends MyLifeCouponDetailModule.DataBean {
    }
}
