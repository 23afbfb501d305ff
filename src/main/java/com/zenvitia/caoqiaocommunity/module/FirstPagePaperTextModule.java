/*
 * Holds one article's title, body text, favorite flag and share image, all as strings with getters
 * only. favoriteflag is text, so callers must compare its string value.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 报纸文章正文 */
public class FirstPagePaperTextModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String hmnewstitle;
		private String hmnewstext;
		private String favoriteflag;
		private String shareimg;

		public String getHmnewstitle() {
			return hmnewstitle;
		}

		public String getHmnewstext() {
			return hmnewstext;
		}

		public String getFavoriteflag() {
			return favoriteflag;
		}

		public String getShareimg() {
			return shareimg;
		}
	}
}
