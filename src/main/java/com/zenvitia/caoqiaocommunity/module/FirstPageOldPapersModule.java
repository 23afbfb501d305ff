/*
 * Holds a paged list reply: code and msg, a list of entries each with a publish time and an image
 * URL, a navigatepage int, and a list of page numbers.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

public class FirstPageOldPapersModule {


    private String code;
    /**
     * An int field, so it reads 0 when never set, while the list fields read null.
     */
    private int navigatepage;
    private String msg;
    /**
     * Unlike the other reply holders, data here is a list of entries rather than one object.
     */
    private List<DataBean> data;
    /**
     * Boxed Integer elements; unboxing a null element throws NullPointerException.
     */
    private List<Integer> pagenums;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNavigatepage() {
        return navigatepage;
    }

    public void setNavigatepage(int navigatepage) {
        this.navigatepage = navigatepage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<Integer> getPagenums() {
        return pagenums;
    }

    public void setPagenums(List<Integer> pagenums) {
        this.pagenums = pagenums;
    }

    public static class DataBean {

        private String cppublishtime;
        private String cpimgurl;

        public String getCppublishtime() {
            return cppublishtime;
        }

        public void setCppublishtime(String cppublishtime) {
            this.cppublishtime = cppublishtime;
        }

        public String getCpimgurl() {
            return cpimgurl;
        }

        public void setCpimgurl(String cpimgurl) {
            this.cpimgurl = cpimgurl;
        }
    }
}
