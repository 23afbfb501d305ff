package com.zenvitia.caoqiaocommunity.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {

	/** 日期(yyyy-MM-dd)是否还未到，格式错误时返回false */
	public static boolean compareDate(String date) {
		if (date == null) return false;
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return System.currentTimeMillis() < end.getTime();
		} catch (ParseException e) {
			return false;
		}
	}

	/** 当前时间，用于文件名，例如20240101_120000 */
	public static String getStringCurrentFormatTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
	}
}
