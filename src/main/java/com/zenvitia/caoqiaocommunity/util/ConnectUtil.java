/*
 * Checks for a usable network connection and whether a string is an http or https url.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.webkit.URLUtil;

public class ConnectUtil {

	/** 当前是否有可用的网络连接 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network counts; connected means it can pass data now, not that a given
		// server answers.
		return info != null && info.isConnected();
	}

	/** 是否为合法的http/https链接 */
	public static boolean isNetworkUrl(String url) {
		// Both must pass: the scheme test first, then the full web-url pattern.
		return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
	}
}
