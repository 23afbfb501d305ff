/*
 * Serializable holder for one nearby item record, so instances can be written with Java
 * serialization, for example into an Intent extra or a Bundle. Ids, names, the image URL, the
 * prepare flag and the score are strings that start null.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;

/**
 * description: 附近的商品
 */

public class Around implements Serializable{


    private String sid;
    private String stname;
    private String sname;
    /**
     * The only numeric field. It reads 0 when never set, which cannot be told apart from an
     * explicit 0.
     */
    private int pagenum;
    private String simgurl;
    private String supportprepare;
    /**
     * The score is a string, so any numeric use needs parsing by the caller.
     */
    private String scoreoffive;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStname() {
        return stname;
    }

    public void setStname(String stname) {
        this.stname = stname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public String getSimgurl() {
        return simgurl;
    }

    public void setSimgurl(String simgurl) {
        this.simgurl = simgurl;
    }

    public String getSupportprepare() {
        return supportprepare;
    }

    public void setSupportprepare(String supportprepare) {
        this.supportprepare = supportprepare;
    }

    public String getScoreoffive() {
        return scoreoffive;
    }

    public void setScoreoffive(String scoreoffive) {
        this.scoreoffive = scoreoffive;
    }
}
