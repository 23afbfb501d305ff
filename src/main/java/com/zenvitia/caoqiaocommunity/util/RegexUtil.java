package com.zenvitia.caoqiaocommunity.util;

import java.util.regex.Pattern;

public class RegexUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** 是否为手机号：以1开头的11位数字 */
	public static boolean matchPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
