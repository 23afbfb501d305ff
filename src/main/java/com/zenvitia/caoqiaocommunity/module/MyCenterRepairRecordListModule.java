/*
 * Holds the repair-record list with code and msg. Its DataBean adds nothing to
 * MyLifeRepair.DataBean, so every record field and code meaning comes from that class.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:报修记录列表（按公共/私人设施分类）
 */
public class MyCenterRepairRecordListModule {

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
     * The same repair record as in MyLifeRepair.
     */
    public static class DataBean extends MyLifeRepair.DataBean {
    }
}
