/*
 * Wraps one private SharedPreferences file that holds the logged-in user's data and a per-install
 * device id. The user getters return an empty string when nothing is stored.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvitia.caoqiaocommunity.constant.Constants;

import java.util.UUID;

/**
 * 本地缓存：登录用户的信息存在SharedPreferences中，退出登录时写入null即清除。
 */
public class CacheUtils {

	private static final String SP_NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	/** value为null时删除该项 */
	public static void putString(Context context, String key, String value) {
		// apply writes to disk in the background, but a getString in the same process sees the new
		// value at once.
		sp(context).edit().putString(key, value).apply();
	}

	public static String getUserId(Context context) {
		return getString(context, Constants.USER_ID, "");
	}

	public static String getAppRoleId(Context context) {
		return getString(context, Constants.APP_ROLE_ID, "");
	}

	public static String getMobileNum(Context context) {
		return getString(context, Constants.MOBILE_NUM, "");
	}

	/** 设备编号：第一次使用时生成并保存，退出登录不清除 */
	public static String getDeviceId(Context context) {
		// The null default makes an absent key and a stored empty string both lead to a new id.
		String deviceId = getString(context, Constants.DEVICE_ID, null);
		if (TextUtils.isEmpty(deviceId)) {
			// Gives 32 hex characters: the 36-character UUID text without its four hyphens.
			deviceId = UUID.randomUUID().toString().replace("-", "");
			putString(context, Constants.DEVICE_ID, deviceId);
		}
		return deviceId;
	}
}
