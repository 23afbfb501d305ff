// Stand-in for the JPush SDK: there is no push service; setAlias only records the alias (the empty
// string clears it) and reports success (code 0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	private static String alias;

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		JPushInterface.alias = alias == null || alias.isEmpty() ? null : alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, null);
				}
			}
		});
	}

	/** The alias last set, null when cleared or never set (for tests). */
	public static String getRecordedAlias() {
		return alias;
	}
}
