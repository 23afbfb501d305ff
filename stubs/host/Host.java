/*
 * Stand-in for the Android device and its activity manager, which can't be had here: under
 * Robolectric it starts the backend replacement (stubs/server) once, points the app at it through
 * the caoqiao.base_ip setting, creates activities as the app asks for them (following each
 * startActivity and returning results to startActivityForResult), runs the main looper on while
 * the app's requests travel, and reads or draws what is on screen. No app logic.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

public class Host {
	private static Server server;
	/** The activities on screen, the top last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** The activities paused because another one covers them; resumed when they are on top again. */
	private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();

	/** The backend replacement, started once for the whole run; the app is pointed at it. */
	public static synchronized Server server() {
		if (server == null) {
			try {
				server = new Server().start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("caoqiao.base_ip", server.base());
		}
		return server;
	}

	public Host() {
		server();
	}

	/** Creates the manifest's launcher activity. */
	public Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Creates the activity an intent names and puts it on top. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && paused.add(below)) below.pause();
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper on for the given time, in steps, letting the app's background requests
	 * finish; starts the activities it asks for and removes the ones that finish.
	 */
	public Activity run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(15);
			follow();
		}
		return top();
	}

	private void follow() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent next;
		while ((next = app.getNextStartedActivity()) != null) {
			if (next.getComponent() != null) start(next);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				stack.remove(i);
				ShadowActivity finished = shadowOf(c.get());
				if (finished.getResultCode() != 0 || finished.getResultIntent() != null) {
					Activity below = i > 0 ? stack.get(i - 1).get() : null;
					if (below != null) {
						shadowOf(below).receiveResult(new Intent(below, c.get().getClass()), finished.getResultCode(),
								finished.getResultIntent());
					}
				}
				if (!paused.remove(c)) c.pause();
				c.stop().destroy();
			}
		}
		if (!stack.isEmpty() && paused.remove(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).resume();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the shown TextViews (buttons and fields included) of an activity, in order. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the shown TextViews under a view, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Draws an activity's window into a PNG file. */
	public static void screenshot(Activity a, File png) throws IOException {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
