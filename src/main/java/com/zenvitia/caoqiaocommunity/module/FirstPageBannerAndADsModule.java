/*
 * Holds the home page reply: an outer code and msg plus one DataBean. The DataBean carries two
 * lists, ads and rollimgs, of the same ad record type. That type is the ADBean nested in DataBean,
 * not the top-level ADBean in this package; inside this class the nested one shadows it and adds
 * actstatus. Lists stay null until set.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:首页的广告和轮播内容
 */

public class FirstPageBannerAndADsModule {


    private String code;
    private String msg;
    private DataBean data;
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        /**
         * Both lists resolve to the nested DataBean.ADBean. Outside code must name it
         * FirstPageBannerAndADsModule.DataBean.ADBean to match.
         */
        private List<ADBean> ads;
        /**
         * Rolling images use the same record type as ads, so each banner entry has the same ids,
         * link and image fields.
         */
        private List<ADBean> rollimgs;

        public List<ADBean> getRollimgs() {
            return rollimgs;
        }

        public void setRollimgs(List<ADBean> rollimgs) {
            this.rollimgs = rollimgs;
        }

        public List<ADBean> getAds() {
            return ads;
        }

        public void setAds(List<ADBean> ads) {
            this.ads = ads;
        }
        /**
         * Same fields as the top-level ADBean plus actstatus. The two classes are unrelated types,
         * so converting between them means copying field by field.
         */
        public static class ADBean {

            /**
             * Extra status string that the top-level ADBean lacks; null when never set.
             */
            private String actstatus;
            private String adid;
            private String adname;
            private String adtype;
            private String goodsid;
            private String goodscatagoryid;
            private String sellercatagoryid;
            /**
             * isact and actstatus are separate strings; nothing here ties one to the other.
             */
            private String isact;
            private String sellerid;
            private String linkurl;
            private String adimgurl;

            public String getActstatus() {
                return actstatus;
            }

            public void setActstatus(String actstatus) {
                this.actstatus = actstatus;
            }

            public String getAdid() {
                return adid;
            }

            public void setAdid(String adid) {
                this.adid = adid;
            }

            public String getAdname() {
                return adname;
            }

            public void setAdname(String adname) {
                this.adname = adname;
            }

            public String getAdtype() {
                return adtype;
            }

            public void setAdtype(String adtype) {
                this.adtype = adtype;
            }

            public String getGoodsid() {
                return goodsid;
            }

            public void setGoodsid(String goodsid) {
                this.goodsid = goodsid;
            }

            public String getGoodscatagoryid() {
                return goodscatagoryid;
            }

            public void setGoodscatagoryid(String goodscatagoryid) {
                this.goodscatagoryid = goodscatagoryid;
            }

            public String getSellercatagoryid() {
                return sellercatagoryid;
            }

            public void setSellercatagoryid(String sellercatagoryid) {
                this.sellercatagoryid = sellercatagoryid;
            }

            public String getIsact() {
                return isact;
            }

            public void setIsact(String isact) {
                this.isact = isact;
            }

            public String getSellerid() {
                return sellerid;
            }

            public void setSellerid(String sellerid) {
                this.sellerid = sellerid;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public void setLinkurl(String linkurl) {
                this.linkurl = linkurl;
            }

            public String getAdimgurl() {
                return adimgurl;
            }

            public void setAdimgurl(String adimgurl) {
                this.adimgurl = adimgurl;
            }
        }
    }
}
