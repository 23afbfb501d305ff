package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvitia.caoqiaocommunity.activity.BusinessEnter2Activity;
import com.zenvitia.caoqiaocommunity.activity.LoginActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.ModifyPsd2Activity;
import com.zenvitia.caoqiaocommunity.activity.ModifyPsdActivity;
import com.zenvitia.caoqiaocommunity.activity.ModifyPsdSuccessActivity;
import com.zenvitia.caoqiaocommunity.activity.Register3Activity;
import com.zenvitia.caoqiaocommunity.activity.RegisterActivity;
import com.zenvitia.caoqiaocommunity.activity.SetPsdActivity;
import com.zenvitia.caoqiaocommunity.activity.SettingActivity;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {
	private String code(String mobile) {
		return server.store.get("users", "mobilenum", mobile, "no user").get("code").getAsString();
	}

	private Activity logIn(String phone, String password) {
		open(LoginActivity.class, null);
		type(R.id.et_login_phone, phone);
		type(R.id.et_login_psd, password);
		return click(R.id.btn_login);
	}

	@Test
	public void aConfirmedUserStartsOnTheMainScreenARejectedOneIsSentToLogin() {
		login("4");
		host.launch();
		assertEquals(MainActivity.class, host.run(3000).getClass());

		CacheUtils.putString(context, "approleid", "5");
		host.launch();
		run();
		assertEquals(LoginActivity.class, dialogClick("确定").getClass());
	}

	@Test
	public void registerWithTheCodeFromTheServerLog() {
		open(LoginActivity.class, null);
		assertEquals(RegisterActivity.class, click(R.id.tv_register).getClass());
		click(R.id.btn_get_code);
		assertEquals("手机号码不能为空", toast());
		type(R.id.et_phone, "1390000");
		click(R.id.btn_get_code);
		assertEquals("手机号码格式不正确", toast());
		type(R.id.et_phone, "13900000009");
		click(R.id.btn_get_code);
		type(R.id.et_vertify_code, "wrong");
		assertEquals(SetPsdActivity.class, click(R.id.btn_next).getClass());
		type(R.id.et_set_psd, "secret1");
		click(R.id.btn_ok);
		assertEquals("验证码错误", toast());

		open(RegisterActivity.class, null);
		type(R.id.et_phone, "13900000009");
		click(R.id.btn_get_code);
		type(R.id.et_vertify_code, code("13900000009"));
		click(R.id.btn_next);
		type(R.id.et_set_psd, "secret1");
		assertEquals(Register3Activity.class, click(R.id.btn_ok).getClass());
		assertEquals(MainActivity.class, logIn("13900000009", "secret1").getClass());
		// a new account is not yet a resident: it may sign up a business
		click(R.id.rb_person);
		assertEquals(BusinessEnter2Activity.class, click(R.id.ll_business_enter).getClass());
	}

	@Test
	public void logInStoresTheUserAndTheAliasAWrongPasswordStoresNothing() {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true));
		try {
			assertEquals(LoginActivity.class, logIn("13800000004", "wrong").getClass());
		} finally {
			System.setOut(out);
		}
		assertFalse("the password is printed", printed.toString().contains("password=wrong"));
		assertEquals("账号或密码错误", toast());
		assertEquals("", CacheUtils.getUserId(context));

		assertEquals(MainActivity.class, logIn("13800000004", "123456").getClass());
		assertEquals("4", CacheUtils.getUserId(context));
		assertEquals("4", CacheUtils.getAppRoleId(context));
		assertEquals("13800000004", CacheUtils.getMobileNum(context));
		assertEquals("4", JPushInterface.getRecordedAlias());
	}

	@Test
	public void aForgottenPasswordIsReplaced() {
		open(ModifyPsdActivity.class, null);
		type(R.id.et_phone, "13800000005");
		click(R.id.btn_get_code);
		type(R.id.et_vertify_code, code("13800000005"));
		assertEquals(ModifyPsd2Activity.class, click(R.id.btn_next).getClass());
		type(R.id.et_set_psd, "newpass");
		assertEquals(ModifyPsdSuccessActivity.class, click(R.id.btn_ok).getClass());

		assertEquals(LoginActivity.class, logIn("13800000005", "123456").getClass());
		assertEquals(MainActivity.class, logIn("13800000005", "newpass").getClass());
	}

	@Test
	public void logOutClearsTheUserAndThePersonalTabAsksForLogin() {
		login("4");
		open(SettingActivity.class, null);
		click(R.id.btn_exit);
		assertEquals(LoginActivity.class, dialogClick("确认退出").getClass());
		assertEquals("", CacheUtils.getUserId(context));
		assertTrue(TextUtils.isEmpty(JPushInterface.getRecordedAlias()));

		open(MainActivity.class, null);
		assertEquals(LoginActivity.class, click(R.id.rb_person).getClass());
	}
}
