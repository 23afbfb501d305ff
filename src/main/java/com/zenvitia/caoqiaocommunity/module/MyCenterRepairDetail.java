/*
 * Holds one repair report: code, msg and a DataBean with creation time, content, the status and
 * type codes, and an image list. MyCenterRepairOrderDetail extends this class, so field changes
 * here apply to both.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 报修详情；repairstatus 和 repairtype 是 "1"、"2" 这样的代码 */
public class MyCenterRepairDetail {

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

	public static class DataBean {

		private String creattime;
		private String repaircontent;
		private String repairstatus;
		private String repairtype;
		/**
		 * imgarr may be null rather than empty; check it before iterating.
		 */
		private List<String> imgarr;

		public String getCreattime() {
			return creattime;
		}

		public String getRepaircontent() {
			return repaircontent;
		}

		public String getRepairstatus() {
			return repairstatus;
		}

		public String getRepairtype() {
			return repairtype;
		}

		public List<String> getImgarr() {
			return imgarr;
		}
	}
}
