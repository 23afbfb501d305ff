/*
 * Holds only a result code string, read through its getter.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 收藏或取消收藏商品的回执 */
public class MallGoodsFavoriteModule {

	private String code;

	public String getCode() {
		return code;
	}
}
