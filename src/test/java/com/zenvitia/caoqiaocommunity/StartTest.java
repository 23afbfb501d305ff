package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.widget.RadioButton;

import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.SplashActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startWithNoStoredUserReachesTheHomeTab() {
		Host host = new Host();
		assertTrue(host.launch() instanceof SplashActivity);
		Activity top = host.run(3000);
		assertEquals(MainActivity.class, top.getClass());
		assertTrue(((RadioButton) top.findViewById(R.id.rb_main)).isChecked());
		assertTrue(Host.texts(top).containsAll(java.util.Arrays.asList("主页", "生活", "商城", "我的", "今日草桥")));
	}
}
