package com.zenvitia.caoqiaocommunity.module;

/**
 * description:访客详情（带二维码）
 */
public class MyLifeVisitorInfoModule {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A visitor record (PersonVistorBean) plus the url of its pass QR code.
     */
    public static class DataBean extends PersonVistorBean {
        private String qrcodeurl;

        public String getQrcodeurl() {
            return qrcodeurl;
        }
    }
}
