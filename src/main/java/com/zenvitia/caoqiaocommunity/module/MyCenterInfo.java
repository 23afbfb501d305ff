/*
 * Both this class and DataBean implement Serializable, which putSerializable needs for the whole
 * graph. Adding a non-serializable field type to either would break passing the Bundle between
 * screens.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;

/** 个人中心信息；会放进 Bundle 传给各角色的个人中心页 */
public class MyCenterInfo implements Serializable {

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

		private String nickname;
		private String headimgurl;
		private String vname;
		/**
		 * coinpoint and successapplynum are counts held as text; parse them before arithmetic.
		 */
		private String coinpoint;
		private String successapplynum;

		public String getNickname() {
			return nickname;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public String getVname() {
			return vname;
		}

		public String getCoinpoint() {
			return coinpoint;
		}

		public String getSuccessapplynum() {
			return successapplynum;
		}
	}
}
