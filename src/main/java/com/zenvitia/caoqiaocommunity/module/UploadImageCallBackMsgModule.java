/*
 * Holds the reply to an image upload as a status code plus a DataBean with one text field; nothing
 * here splits several urls apart.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:上传图片的返回，data.imgurls holds the stored image url(s)
 */
public class UploadImageCallBackMsgModule {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgurls;

        public String getImgurls() {
            return imgurls;
        }
    }
}
