/*
 * One sign-in row held as two public strings; DBManager writes and reads the date and sign fields
 * directly.
 */
package com.zenvitia.caoqiaocommunity.activity.calendar;

/**
 * 本地数据库中的一条签到记录
 */
public class sqlit {

	public String date;//签到日期 yyyy-MM-dd
	public String sign;//是否已签到 "true"

	public sqlit(String date, String sign) {
		this.date = date;
		this.sign = sign;
	}

	public String getDate() {
		return date;
	}
}
