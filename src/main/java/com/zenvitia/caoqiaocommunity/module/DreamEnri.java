/*
 * Holder for one startup success entry with an image URL and a name, both strings that stay null
 * until set.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description: 创业成功的实体
 */

public class DreamEnri {


    private String ceimgurl;
    private String cename;

    public String getCeimgurl() {
        return ceimgurl;
    }

    public void setCeimgurl(String ceimgurl) {
        this.ceimgurl = ceimgurl;
    }

    public String getCename() {
        return cename;
    }

    public void setCename(String cename) {
        this.cename = cename;
    }
}
