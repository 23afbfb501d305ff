/*
 * Holds a result code and a single data string, both exposed only through getters.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 加入购物车的回执，data 是购物车 ID */
public class AddIntoCartModule {

	private String code;
	private String data;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
