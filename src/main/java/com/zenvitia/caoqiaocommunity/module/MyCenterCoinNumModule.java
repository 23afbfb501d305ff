/*
 * Bare code plus a single text value, with no nested bean; parse data before any arithmetic.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 用户的积分余额，data 是数字字符串 */
public class MyCenterCoinNumModule {

	private String code;
	private String data;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
