/*
 * Holds the staff list for the praise screen plus the village. The village is a top-level field
 * beside data rather than inside a staff entry, so it is read from the wrapper and may be present
 * even when data is empty.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:物业点赞界面的工作人员和小区
 */
public class MyLifeCommentStaffModule {

    private String code;
    private List<DataBean> data;
    /**
     * village holds only vid and vname; getVillage returns null if the reply omitted it.
     */
    private VillageBean village;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public VillageBean getVillage() {
        return village;
    }

    /**
     * One staff member of the property office.
     */
    public static class DataBean {
        private String pmid;
        private String pmdisplayname;
        private String pmdepname;

        public String getPmid() {
            return pmid;
        }

        public String getPmdisplayname() {
            return pmdisplayname;
        }

        public String getPmdepname() {
            return pmdepname;
        }
    }

    public static class VillageBean {
        private String vid;
        private String vname;

        public String getVid() {
            return vid;
        }

        public String getVname() {
            return vname;
        }
    }
}
