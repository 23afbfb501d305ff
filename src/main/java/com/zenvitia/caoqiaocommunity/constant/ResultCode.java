/*
 * Integer result codes: success values begin with 1 (10340 to 10389) and failure values with 2
 * (20389 to 20391).
 */
package com.zenvitia.caoqiaocommunity.constant;

public class ResultCode {
	
	public static final int REQUEST_SUCCESS = 10389;
	/**
	 * REQUEST_SUCCESS_ONE is 10340, lower than REQUEST_SUCCESS, so the suffixes do not order the
	 * values.
	 */
	public static final int REQUEST_SUCCESS_ONE = 10340;
	public static final int REQUEST_FAILURE = 20389;
	public static final int REQUEST_FAILURE_ONE = 20390;
	
	public static final int REQUEST_SUCCESS_TWO = 10342;//兑换成功
	public static final int REQUEST_FAILURE_TWO = 20391;//兑换失败
	public static final int REQUEST_SUCCESS_THREE = 10343;//已登录
	public static final int REQUEST_SUCCESS_FOUR = 10344;//登录成功

}
