/*
 * Holds the reply listing the areas a user may choose for delivery, each DataBean carrying only
 * the area name.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:可选的收货区域
 */
public class ReceiveAreaModule {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String saname;

        public String getSaname() {
            return saname;
        }
    }
}
