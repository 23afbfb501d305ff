/*
 * Holds one visitor record as eight String fields with plain getters and setters and no checks.
 * Unlike News and Notice it does not implement Serializable, so it cannot be written with Java
 * serialization as is.
 */
package com.zenvitia.caoqiaocommunity.module;

public class PersonVistorBean {
    private String vsid;
    private String bname;
    private String uname;
    /** 访客名*/
    private String vsname;
    /** 访客车牌*/
    private String vscarcode;
    /** 访客类型*/
    private String vname;
    private String fname;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getVscarcode() {
        return vscarcode;
    }

    public void setVscarcode(String vscarcode) {
        this.vscarcode = vscarcode;
    }

    public String getVsid() {
        return vsid;
    }

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    /**
     * Declared among the methods rather than with the other fields, which has no effect in Java.
     * Like the rest, it stays null until set and is stored as text with no format check.
     */
    private String vstime;

    public String getVstime() {
        return vstime;
    }

    public void setVstime(String vstime) {
        this.vstime = vstime;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getVsname() {
        return vsname;
    }

    public void setVsname(String vsname) {
        this.vsname = vsname;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }
}
