package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:个人中心消息里的投票列表
 */
public class MyCenterVoteList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same vote activity as in MyLifeVoteManager.
     */
    public static class DataBean extends MyLifeVoteManager.DataBean {
    }
}
