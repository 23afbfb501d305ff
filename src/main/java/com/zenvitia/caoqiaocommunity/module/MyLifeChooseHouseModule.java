package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;
import java.util.List;

/**
 * description:用户的房屋列表
 */
public class MyLifeChooseHouseModule {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One house. Serializable because a house and its carfee list travel in Intents.
     * isowner: "1" 本人, "0" 家庭成员.
     */
    public static class DataBean implements Serializable {
        private String familyid;
        private String roomaddress;
        private String displayname;
        private String isowner;
        private String propertyfeestatus;
        private String carfeestatus;
        private List<CarfeeBean> carfee;

        public String getFamilyid() {
            return familyid;
        }

        public String getRoomaddress() {
            return roomaddress;
        }

        public String getDisplayname() {
            return displayname;
        }

        public String getIsowner() {
            return isowner;
        }

        public String getPropertyfeestatus() {
            return propertyfeestatus;
        }

        public String getCarfeestatus() {
            return carfeestatus;
        }

        public List<CarfeeBean> getCarfee() {
            return carfee;
        }

        /**
         * One parking fee entry of the house; only passed along, no member is read.
         */
        public static class CarfeeBean implements Serializable {
        }
    }
}
