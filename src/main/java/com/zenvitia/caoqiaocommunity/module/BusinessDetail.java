/*
 * Holder for one business news record: id, title, publish time, text and two image fields, all
 * stored as strings with plain getters and setters.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:商机咨询的记录
 */

public class BusinessDetail {


    private String dnid;
    /**
     * dnimg and dnnewsimgurl are separate fields; setting one leaves the other untouched.
     */
    private String dnimg;
    private String dntitle;
    /**
     * Publish time is a string; it is not parsed or checked here, so any format is kept as
     * received.
     */
    private String dnpublishtime;
    private String dnnewsimgurl;
    private String dntext;

    public String getDnid() {
        return dnid;
    }

    public void setDnid(String dnid) {
        this.dnid = dnid;
    }

    public String getDnimg() {
        return dnimg;
    }

    public void setDnimg(String dnimg) {
        this.dnimg = dnimg;
    }

    public String getDntitle() {
        return dntitle;
    }

    public void setDntitle(String dntitle) {
        this.dntitle = dntitle;
    }

    public String getDnpublishtime() {
        return dnpublishtime;
    }

    public void setDnpublishtime(String dnpublishtime) {
        this.dnpublishtime = dnpublishtime;
    }

    public String getDnnewsimgurl() {
        return dnnewsimgurl;
    }

    public void setDnnewsimgurl(String dnnewsimgurl) {
        this.dnnewsimgurl = dnnewsimgurl;
    }

    public String getDntext() {
        return dntext;
    }

    public void setDntext(String dntext) {
        this.dntext = dntext;
    }
}
