/*
 * Holds parking records as plain data. The outer object carries pcname, roomaddress, code and msg
 * strings plus a list of DataBean entries. Each entry has its own pfid, pfendtime, pfstatus,
 * pcname, roomaddress and carno. Every method is a plain getter or setter with no checks. The list
 * starts as an empty ArrayList, so getData is non-null on a fresh object until setData(null) is
 * called.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.ArrayList;
import java.util.List;

public class MyLifeParkingInfoModule {

    /**
     * The outer pcname and roomaddress are separate from the same-named fields in each DataBean;
     * setting one does not touch the other.
     */
    private String pcname;
    private String roomaddress;
    private String code;
    private String msg;
    /**
     * Starting empty rather than null lets callers iterate getData() on a new object without a
     * null check. setData replaces this list reference instead of copying elements into it.
     */
    private List<DataBean> data = new ArrayList<>();

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

    public String getRoomaddress() {
        return roomaddress;
    }

    public void setRoomaddress(String roomaddress) {
        this.roomaddress = roomaddress;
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

    /**
     * Returns the live list, so adding or removing through it changes this object's contents.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A distinct type from the other DataBean classes in this package, even though some field
     * names match, so an instance of one can't be used where another is expected.
     */
    public static class DataBean {

        private String pfid;
        private String pfendtime;
        private String pfstatus;
        private String pcname;
        private String roomaddress;
        private String carno;

        public String getPfid() {
            return pfid;
        }

        public void setPfid(String pfid) {
            this.pfid = pfid;
        }

        public String getPfendtime() {
            return pfendtime;
        }

        public void setPfendtime(String pfendtime) {
            this.pfendtime = pfendtime;
        }

        public String getPfstatus() {
            return pfstatus;
        }

        public void setPfstatus(String pfstatus) {
            this.pfstatus = pfstatus;
        }

        public String getPcname() {
            return pcname;
        }

        public void setPcname(String pcname) {
            this.pcname = pcname;
        }

        public String getRoomaddress() {
            return roomaddress;
        }

        public void setRoomaddress(String roomaddress) {
            this.roomaddress = roomaddress;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }
    }
}
