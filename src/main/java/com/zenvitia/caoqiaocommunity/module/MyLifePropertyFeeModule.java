/*
 * Holds one property fee record as plain data: code and msg strings and a single DataBean whose
 * six fields are all Strings. Getters return what was stored and setters replace it unchecked.
 * data stays null until setData is called.
 */
package com.zenvitia.caoqiaocommunity.module;

public class MyLifePropertyFeeModule {

    /**
     * A single object here, not a list as in MyLifeParkingInfoModule, so callers check for null
     * rather than for emptiness.
     */
    private DataBean data;
    private String code;
    private String msg;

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

    /**
     * Shares five field names with MyLifeParkingInfoModule.DataBean and adds pfall, but the two
     * are unrelated types, so moving values between them takes a field-by-field copy.
     */
    public static class DataBean {

        private String pfid;
        /**
         * pfall is text, so any sum or comparison with it needs parsing at the caller.
         */
        private String pfall;
        private String pfendtime;
        private String pfstatus;
        private String pcname;
        private String roomaddress;

        public String getPfid() {
            return pfid;
        }

        public void setPfid(String pfid) {
            this.pfid = pfid;
        }

        public String getPfall() {
            return pfall;
        }

        public void setPfall(String pfall) {
            this.pfall = pfall;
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
    }
}
