package com.zenvitia.caoqiaocommunity.util;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的字符串：resultStatus={...};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult != null) {
			resultStatus = getValue(rawResult, "resultStatus");
			result = getValue(rawResult, "result");
		}
	}

	/** The text between "key={" and its closing "}" (the one before the next ";", or the last one). */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = prefix.length();
		} else {
			start = content.indexOf(";" + prefix);
			if (start < 0) {
				return null;
			}
			start += prefix.length() + 1;
		}
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf('}');
		}
		return end < start ? null : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
