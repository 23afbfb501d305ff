/*
 * Launches the app with no stored user and expects the splash screen to give way to MainActivity
 * with the home tab checked and its tab labels shown. It then recreates the top activity and
 * expects exactly one child in the content container.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.SplashActivity;

import host.Host;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
	@Test
	public void startWithNoStoredUserReachesTheHomeTab() {
		assertTrue(host.launch() instanceof SplashActivity);
		// No input is given, so the splash screen has to move on to MainActivity by itself within
		// this run.
		Activity top = host.run(3000);
		assertEquals(MainActivity.class, top.getClass());
		assertTrue(((RadioButton) top.findViewById(R.id.rb_main)).isChecked());
		assertTrue(Host.texts(top).containsAll(Arrays.asList("主页", "生活", "商城", "我的", "今日草桥")));

		// recreated (e.g. turned): the fragments the system restores give way to the new ones
		host.stack.get(host.stack.size() - 1).recreate();
		assertEquals(1, ((ViewGroup) host.run(1000).findViewById(R.id.rl_main_content)).getChildCount());
	}
}
