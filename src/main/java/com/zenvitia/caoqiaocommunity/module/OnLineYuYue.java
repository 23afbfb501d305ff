/*
 * Holds what the booking screen needs before a booking: the user's display name and the seller's
 * daily window. Both times are plain text and nothing here parses or compares them. data and
 * timerule have no default, so either can be null when the reply leaves it out.
 */
package com.zenvitia.caoqiaocommunity.module;

/**
 * description:在线预约商家的准备信息（用户名和商家可预约的时间）
 */
public class OnLineYuYue {

    private DataBeanP data;

    public DataBeanP getData() {
        return data;
    }

    public static class DataBeanP {
        private String displayname;
        private TimerRules timerule;

        public String getDisplayname() {
            return displayname;
        }

        public TimerRules getTimerule() {
            return timerule;
        }

        /**
         * The seller's daily booking window, e.g. "09:00" to "18:00".
         */
        public static class TimerRules {
            private String spreparestarttime;
            private String sprepareendtime;

            public String getSpreparestarttime() {
                return spreparestarttime;
            }

            public String getSprepareendtime() {
                return sprepareendtime;
            }
        }
    }
}
