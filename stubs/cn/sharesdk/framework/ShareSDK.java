// Stand-in for ShareSDK: there is no share service to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}

	public static void stopSDK(Context context) {
	}
}
