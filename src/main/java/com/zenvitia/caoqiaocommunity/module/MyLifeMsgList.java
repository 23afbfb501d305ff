package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * description:网上办公（在线咨询）的聊天记录
 */
public class MyLifeMsgList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message, oldest first. contentlist is what the user sent, returnlist the department's
     * reply; either may be null.
     */
    public static class DataBean {
        private String contentlist;
        private String returnlist;
        private String headimg;
        private String creattime;

        public String getContentlist() {
            return contentlist;
        }

        public String getReturnlist() {
            return returnlist;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getCreattime() {
            return creattime;
        }
    }
}
