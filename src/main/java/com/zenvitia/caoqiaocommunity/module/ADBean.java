/*
 * Mutable holder for one advertisement record. It keeps ids for the ad, goods, goods category,
 * seller category and seller, plus a name, a type, an isact flag, a link and an image URL, all as
 * strings. Each setter stores its value as given with no checks, and every field stays null until
 * set. A class with the same simple name is nested in FirstPageBannerAndADsModule.DataBean with an
 * extra actstatus field. Code in that class refers to the nested type, not this one.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:广告的实体类
 */

public class ADBean {


    private String adid;
    private String adname;
    /**
     * Type and flag values are strings, so callers compare them with equals rather than
     * numerically.
     */
    private String adtype;
    private String goodsid;
    private String goodscatagoryid;
    private String sellercatagoryid;
    private String isact;
    private String sellerid;
    private String linkurl;
    private String adimgurl;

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
