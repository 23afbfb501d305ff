/*
 * Holds the reply on whether sellers may sign up. The status is text, so compare it as a string,
 * e.g. "1".equals(getData().getApplystatus()), after checking data for null.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:商家报名状态。applystatus "1" open, "0" closed (msg then says why).
 */
public class SellerApplyStatusModule {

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
        private String applystatus;

        public String getApplystatus() {
            return applystatus;
        }
    }
}
