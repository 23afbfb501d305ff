/*
 * The app's start on this machine (README): the host's part only. It starts the backend
 * replacement, creates the manifest's launcher activity under Robolectric, runs the main looper on
 * through the splash's wait, prints the class of the activity on screen and its visible texts, and
 * saves a screenshot in target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.launch();
		Activity top = host.run(Long.getLong("start.millis", 4000));
		System.out.println("On screen: " + top.getClass().getName());
		for (String text : Host.texts(top)) System.out.println("  " + text);
		File png = new File("target/start.png");
		Host.screenshot(top, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
