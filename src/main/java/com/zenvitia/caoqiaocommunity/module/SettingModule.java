/*
 * Holds the settings reply: code and msg, plus a DataBean with the about-us text and the download
 * url of a newer app. A caller can test the url for emptiness to decide whether to offer an
 * update.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:设置信息：关于我们和新版本下载地址
 */
public class SettingModule {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * appurl is empty when the installed version is the newest.
     */
    public static class DataBean {
        private String aboutus;
        private String appurl;

        public String getAboutus() {
            return aboutus;
        }

        public String getAppurl() {
            return appurl;
        }
    }
}
