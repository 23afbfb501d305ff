package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void toast(Context context, String text) {
		if (context == null) return;
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
