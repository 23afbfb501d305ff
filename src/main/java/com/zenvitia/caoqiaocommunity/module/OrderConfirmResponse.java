/*
 * Holds the reply to submitting an order as a status code plus a DataBean; either is null when the
 * reply leaves it out.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:提交订单的返回，data carries the new order's id
 */
public class OrderConfirmResponse {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }
    }
}
