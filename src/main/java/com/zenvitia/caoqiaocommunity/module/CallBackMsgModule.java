/*
 * Generic reply with a code, a message and an optional DataBean. Only the nested DataBean
 * implements Serializable, so that object, not the whole reply, can be put into an Intent or
 * Bundle.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;

/** 通用的操作回执：code "1" 成功；data 只有添加访客时有内容，并放进 Intent 传给访客信息页 */
public class CallBackMsgModule {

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

	public static class DataBean implements Serializable {

		private String vsname;
		private String vscarcode;
		private String vstime;
		private String qrcodeurl;

		public String getVsname() {
			return vsname;
		}

		public String getVscarcode() {
			return vscarcode;
		}

		public String getVstime() {
			return vstime;
		}

		public String getQrcodeurl() {
			return qrcodeurl;
		}
	}
}
