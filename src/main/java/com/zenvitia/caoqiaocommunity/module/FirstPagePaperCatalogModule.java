/*
 * Holds a code and a list of article entries, each with an id, a headline and an image string.
 * data stays null if no list is supplied.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 报纸目录：data 是文章列表 */
public class FirstPagePaperCatalogModule {

	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String hmid;
		private String hmnewstitle;
		private String hmimg;

		public String getHmid() {
			return hmid;
		}

		public String getHmnewstitle() {
			return hmnewstitle;
		}

		public String getHmimg() {
			return hmimg;
		}
	}
}
