/*
 * Converts pixels to dp, rounded to nearest: 300 px at density 2.0 gives 150.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;

public class DensityUtil {

	/** px转dp */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
