/*
 * Serializable holder for one business category: an id, an icon image URL and a name, all strings
 * that stay null until set, with plain getters and setters.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;

/**
 * description:商战的分类
 */

public class Business  implements Serializable{


    private String csid;
    private String csiconimgurl;
    private String csname;

    public String getCsid() {
        return csid;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public String getCsiconimgurl() {
        return csiconimgurl;
    }

    public void setCsiconimgurl(String csiconimgurl) {
        this.csiconimgurl = csiconimgurl;
    }

    public String getCsname() {
        return csname;
    }

    public void setCsname(String csname) {
        this.csname = csname;
    }
}
