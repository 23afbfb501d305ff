/*
 * Holds one news item as five String fields with plain getters and setters. It implements
 * Serializable, so the whole object can go through Java serialization.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;

/**
 * Every field is a String, which is itself serializable; adding a field of a non-serializable type
 * would make writing a News object throw NotSerializableException.
 */
public class News implements Serializable {

    private String dnid;
    private String dntitle;
    private String dnpublishtime;
    private String dntext;
    private String dnimg;

    public String getDnimg() {
        return dnimg;
    }

    public void setDnimg(String dnimg) {
        this.dnimg = dnimg;
    }

    public String getDnid() {
        return dnid;
    }

    public void setDnid(String dnid) {
        this.dnid = dnid;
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

    public String getDntext() {
        return dntext;
    }

    public void setDntext(String dntext) {
        this.dntext = dntext;
    }
}
