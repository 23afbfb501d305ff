package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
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
		Activity top = host.run(3000);
		assertEquals(MainActivity.class, top.getClass());
		assertTrue(((RadioButton) top.findViewById(R.id.rb_main)).isChecked());
		assertTrue(Host.texts(top).containsAll(Arrays.asList("主页", "生活", "商城", "我的", "今日草桥")));
	}
}
