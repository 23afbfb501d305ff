/*
 * Holds a result code and one data string, with getters only.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 购物车商品总数，data 是数字字符串 */
public class MallCartGoodsNum {

	private String code;
	private String data;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
