/*
 * Holds the user's profile as a single DataBean of text fields: phone, nickname, head image url,
 * sex, birthday and age. No field is a number or date type, and any missing key leaves its getter
 * returning null.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:用户的详细资料
 */
public class MyInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * age is text, since it goes straight into TextView.setText.
     */
    public static class DataBean {
        private String mobilenum;
        private String nickname;
        private String headimgurl;
        private String sex;
        /**
         * birthday and age are separate text fields, so nothing here keeps them consistent with
         * each other.
         */
        private String birthday;
        private String age;

        public String getMobilenum() {
            return mobilenum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAge() {
            return age;
        }
    }
}
