/*
 * Holds the repair-record list for the personal centre. MyCenterRepairRecordListModule reuses its
 * DataBean unchanged, so a field added here appears in both lists.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:报修记录列表（个人中心）
 */
public class MyLifeRepair {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One repair record. repairstatus: 1 待维修, 2 已维修, 3 维修中, 4 已取消; repairtype: 1 公共, 2 私人.
     */
    public static class DataBean {
        private String repairid;
        /**
         * repairtype and repairstatus are text codes, so compare them with equals against their
         * string values. A switch on a String also works, but a null value throws
         * NullPointerException there.
         */
        private String repairtype;
        private String repairstatus;
        private String repairusername;
        private String repaircontent;
        private String repairicon;
        private String creattime;

        public String getRepairid() {
            return repairid;
        }

        public String getRepairtype() {
            return repairtype;
        }

        public String getRepairstatus() {
            return repairstatus;
        }

        public String getRepairusername() {
            return repairusername;
        }

        public String getRepaircontent() {
            return repaircontent;
        }

        public String getRepairicon() {
            return repairicon;
        }

        public String getCreattime() {
            return creattime;
        }
    }
}
