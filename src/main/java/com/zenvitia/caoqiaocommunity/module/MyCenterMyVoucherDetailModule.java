/*
 * Holds one voucher of the user: code plus a single DataBean. All of its fields, including the
 * qrcode, the validity times, status and the shop contact, are text.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 我的卡券详情 */
public class MyCenterMyVoucherDetailModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String qrcode;
		private String vname;
		private String vimgurl;
		private String rules;
		/**
		 * status is a text code; compare it with equals against string literals.
		 */
		private String status;
		private String starttime;
		/**
		 * starttime and endtime are text, so comparing them as strings only orders them correctly
		 * if both share one fixed format.
		 */
		private String endtime;
		private String sphonenum;
		private String saddress;

		public String getQrcode() {
			return qrcode;
		}

		public String getVname() {
			return vname;
		}

		public String getVimgurl() {
			return vimgurl;
		}

		public String getRules() {
			return rules;
		}

		public String getStatus() {
			return status;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getSphonenum() {
			return sphonenum;
		}

		public String getSaddress() {
			return saddress;
		}
	}
}
