/*
 * Holds the favorites list with code and msg. Each DataBean fills one id/name pair and leaves the
 * others null, so the kind is found by testing which id is non-null; for example, vsid set with
 * goodsid null marks a vote.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:我的收藏列表
 */
public class MyFavoriteListModule {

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
     * One favorite. Only the id/name pair of its kind is filled: goods, shop category (cs), dream
     * news (dn), vote (vs), paper (hm) or seller; commonId covers any other kind.
     */
    public static class DataBean {
        /**
         * The title keys differ per kind (goodsname, csname, dntitle, vstitle, hmnewstitle,
         * sname), so showing a name needs the getter matching the detected kind.
         */
        private String goodsid;
        private String goodsname;
        private String csid;
        private String csname;
        private String dnid;
        private String dntitle;
        private String vsid;
        private String vstitle;
        private String hmid;
        private String hmnewstitle;
        private String sellerid;
        private String sname;
        /**
         * commonId has no name partner, so an entry of another kind has no title here and needs a
         * fallback when displayed.
         */
        private String commonId;
        /**
         * time is text; sorting by it compares strings, which matches time order only for a
         * fixed-width format.
         */
        private String time;

        public String getGoodsid() {
            return goodsid;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public String getCsid() {
            return csid;
        }

        public String getCsname() {
            return csname;
        }

        public String getDnid() {
            return dnid;
        }

        public String getDntitle() {
            return dntitle;
        }

        public String getVsid() {
            return vsid;
        }

        public String getVstitle() {
            return vstitle;
        }

        public String getHmid() {
            return hmid;
        }

        public String getHmnewstitle() {
            return hmnewstitle;
        }

        public String getSellerid() {
            return sellerid;
        }

        public String getSname() {
            return sname;
        }

        public String getCommonId() {
            return commonId;
        }

        public String getTime() {
            return time;
        }
    }
}
