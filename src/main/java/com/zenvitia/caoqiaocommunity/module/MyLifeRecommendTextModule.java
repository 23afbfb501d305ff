/*
 * Holds a list of recommendation entries as plain data: code and msg strings plus a list of
 * DataBean items. Each item has eight String fields and an int pagenum. Getters and setters pass
 * values straight through. Unlike MyLifeParkingInfoModule, the list field has no initializer, so
 * getData returns null until setData is called.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

public class MyLifeRecommendTextModule {

    private String code;
    private String msg;

    /**
     * With no initializer this is null on a fresh object, so iterate it only after a null check.
     */
    private List<DataBean> data;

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
     * Returns the stored list itself, so edits through it change this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String recid;
        private String recpageaddress;
        private String recposition;
        private String rectype;
        private String creattime;
        private String recstatus;
        private String recarticletitle;
        private String recarticletext;

        /**
         * The recarticletext accessors sit ahead of the pagenum field in the source; Java ignores
         * member order, so moving them changes nothing.
         */
        public String getRecarticletext() {
            return recarticletext;
        }

        public void setRecarticletext(String recarticletext) {
            this.recarticletext = recarticletext;
        }

        /**
         * An int, so it reads 0 rather than null when never set.
         */
        private int pagenum;

        public String getRecid() {
            return recid;
        }

        public void setRecid(String recid) {
            this.recid = recid;
        }

        public String getRecpageaddress() {
            return recpageaddress;
        }

        public void setRecpageaddress(String recpageaddress) {
            this.recpageaddress = recpageaddress;
        }

        public String getRecposition() {
            return recposition;
        }

        public void setRecposition(String recposition) {
            this.recposition = recposition;
        }

        public String getRectype() {
            return rectype;
        }

        public void setRectype(String rectype) {
            this.rectype = rectype;
        }

        /**
         * The JavaBean property name comes from this getter's spelling, so renaming it changes the
         * property name that any name-based access sees.
         */
        public String getCreattime() {
            return creattime;
        }

        public void setCreattime(String creattime) {
            this.creattime = creattime;
        }

        public String getRecstatus() {
            return recstatus;
        }

        public void setRecstatus(String recstatus) {
            this.recstatus = recstatus;
        }

        public String getRecarticletitle() {
            return recarticletitle;
        }

        public void setRecarticletitle(String recarticletitle) {
            this.recarticletitle = recarticletitle;
        }

        public int getPagenum() {
            return pagenum;
        }

        public void setPagenum(int pagenum) {
            this.pagenum = pagenum;
        }
    }
}
