/*
 * Wraps one news record whose DataBean adds nothing to News.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 筑梦新闻详情，data 的字段与 News 相同 */
public class DreamNewsDetail {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean extends News {
	}
}
