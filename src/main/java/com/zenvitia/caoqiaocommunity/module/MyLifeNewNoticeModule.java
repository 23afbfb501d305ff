/*
 * Wraps a code and a single Notice object, not a list; getData may return null.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:生活页的最新公告，data is one Notice
 */
public class MyLifeNewNoticeModule {

    private String code;
    private Notice data;

    public String getCode() {
        return code;
    }

    public Notice getData() {
        return data;
    }
}
