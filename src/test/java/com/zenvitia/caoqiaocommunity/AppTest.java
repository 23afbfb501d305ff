package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;

import host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Base of the screen tests: each starts from the server's seeded state, with the host following the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Host host;
	protected Server server;
	protected Context context;

	@Before
	public void startHost() {
		host = new Host();
		server = Host.server();
		server.store.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** Stores the user under the keys LoginActivity writes after a successful login. */
	protected void login(String userid) {
		JsonObject u = server.store.get("users", "userid", userid, "no such user");
		for (String key : new String[] {"userid", "approleid", "mobilenum", "userdisplayname"}) {
			CacheUtils.putString(context, key, u.get(key).getAsString());
		}
	}

	/** Opens a screen as the app would, and lets its first requests come back. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Class<T> screen, Intent extras) {
		Intent intent = extras == null ? new Intent() : extras;
		intent.setClass(context, screen);
		host.start(intent);
		return (T) run();
	}

	/** Runs the app on until its requests have come back (2 s of its time). */
	protected Activity run() {
		return host.run(2000);
	}

	protected Activity top() {
		return host.top();
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V view(int id) {
		return (V) top().findViewById(id);
	}

	/** Clicks a view of the screen on top, as a person can (shown, enabled, clickable), and runs the app on. */
	protected Activity click(int id) {
		View v = view(id);
		if (!v.isShown() || !v.isEnabled() || !v.isClickable()) throw new AssertionError("can't click " + v);
		v.performClick();
		return run();
	}

	/** Drags a finger over a view from one height to another (pixels), and runs the app on. */
	protected Activity drag(View v, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, toY, 0));
		return run();
	}

	/** Pulls a refresh layout up from its bottom edge (loads the next page). */
	protected Activity pullUp(View v) {
		return drag(v, v.getHeight() - 10, 10);
	}

	protected Activity pullUp(int id) {
		return pullUp(view(id));
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Clicks the button with this text in the dialog shown last, and runs the app on. */
	protected Activity dialogClick(String label) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) throw new AssertionError("no dialog shown");
		for (View v : d.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
				v.performClick();
				return run();
			}
		}
		throw new AssertionError("no " + label + " in " + host.texts(d.getWindow().getDecorView()));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private NetworkInfo network;

	/** The phone loses its network (off) or gets it back (on). */
	protected void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) network = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}
}
