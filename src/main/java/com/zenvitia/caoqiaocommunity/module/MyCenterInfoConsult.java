/*
 * Holds a list of consultation entries, each with department name, content and creation time as
 * text; getData may be null.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 我的咨询列表 */
public class MyCenterInfoConsult {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String depname;
		private String contentlist;
		private String creattime;

		public String getDepname() {
			return depname;
		}

		public String getContentlist() {
			return contentlist;
		}

		public String getCreattime() {
			return creattime;
		}
	}
}
