/*
 * Wraps a single merchant record under data. Each value is a String with a getter and no setter,
 * and a value never supplied stays null.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 商家（周边）详情；scoreoffive 等数字也是字符串，由调用方自己解析 */
public class AroundDetailJson {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String sname;
		private String saddress;
		private String sbelongtype;
		private String sphonenum;
		private String sprofile;
		/**
		 * preparecount and commentcount are text, and Integer.parseInt throws on a null or empty
		 * value.
		 */
		private String preparecount;
		private String commentcount;
		private String scoreoffive;
		/**
		 * isfavorite and supportprepare are flags kept as strings, so checks must compare string
		 * values.
		 */
		private String isfavorite;
		private String supportprepare;

		public String getSname() {
			return sname;
		}

		public String getSaddress() {
			return saddress;
		}

		public String getSbelongtype() {
			return sbelongtype;
		}

		public String getSphonenum() {
			return sphonenum;
		}

		public String getSprofile() {
			return sprofile;
		}

		public String getPreparecount() {
			return preparecount;
		}

		public String getCommentcount() {
			return commentcount;
		}

		public String getScoreoffive() {
			return scoreoffive;
		}

		public String getIsfavorite() {
			return isfavorite;
		}

		public String getSupportprepare() {
			return supportprepare;
		}
	}
}
