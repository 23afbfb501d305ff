/*
 * Extends News with one extra isfavorite string, exposed through a getter.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 一条民生新闻，比 News 多一个收藏标志 */
public class Live extends News {

	private String isfavorite;

	public String getIsfavorite() {
		return isfavorite;
	}
}
