/*
 * Holds one notice as four String fields with plain getters and setters, and implements
 * Serializable so it can be written with Java serialization.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;

/**
 * All four fields are Strings, so serialization works as is; a new field of a non-serializable
 * type would make writing a Notice throw NotSerializableException.
 */
public class Notice implements Serializable{
    private String nmsid;
    private String nmsname;
    private String creattime;
    private String nmscontent;

    public String getNmsid() {
        return nmsid;
    }

    public void setNmsid(String nmsid) {
        this.nmsid = nmsid;
    }

    public String getNmsname() {
        return nmsname;
    }

    public void setNmsname(String nmsname) {
        this.nmsname = nmsname;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public String getNmscontent() {
        return nmscontent;
    }

    public void setNmscontent(String nmscontent) {
        this.nmscontent = nmscontent;
    }
}
