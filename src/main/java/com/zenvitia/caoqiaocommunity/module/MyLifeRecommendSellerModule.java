package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:生活页的推荐商家
 */
public class MyLifeRecommendSellerModule {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same seller as Around (sid, sname, stname, simgurl, scoreoffive, supportprepare).
     */
    public static class DataBean extends Around {
    }
}
