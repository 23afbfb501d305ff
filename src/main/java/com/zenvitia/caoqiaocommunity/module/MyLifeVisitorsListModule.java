/*
 * Holds the visitor-booking list with code and msg. Each entry adds nothing to PersonVistorBean,
 * so all of its fields come from that class.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:访客预约列表
 */
public class MyLifeVisitorsListModule {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same visitor record as PersonVistorBean.
     */
    public static class DataBean extends PersonVistorBean {
    }
}
