/*
 * Exercises the personal-centre screens end to end: each test logs in a seeded user, opens a
 * screen through the AppTest helpers, clicks and types as a person would, then checks both what
 * the screen shows and what the server's store now holds. Several tests edit the store in the
 * middle of a flow to stand for changes made elsewhere, such as points spent, a gift removed or a
 * voucher used, and then check how the screen copes. Expected numbers such as 120 points come from
 * the seeded data that startHost resets before each test. The private helpers shown, tapRow and
 * find locate a fragment, a row and a view so the tests can reach them.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvitia.caoqiaocommunity.activity.AboutUsActivity;
import com.zenvitia.caoqiaocommunity.activity.AroundDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponMyActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.JifenConvertActivity;
import com.zenvitia.caoqiaocommunity.activity.JifenConvetyDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.JifenRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.MyConvertCouponActivity;
import com.zenvitia.caoqiaocommunity.activity.MyFavoriteActivity;
import com.zenvitia.caoqiaocommunity.activity.MyInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.MyInfoConsultActivity;
import com.zenvitia.caoqiaocommunity.activity.MyInfoVoteActivity;
import com.zenvitia.caoqiaocommunity.activity.SettingActivity;
import com.zenvitia.caoqiaocommunity.activity.UserFeedbackActivity;
import com.zenvitia.caoqiaocommunity.activity.UserInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.UserInfoEditorActivity;
import com.zenvitia.caoqiaocommunity.activity.VUpdateActivity;
import com.zenvitia.caoqiaocommunity.activity.calendar.DBManager;
import com.zenvitia.caoqiaocommunity.activity.calendar.SignActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.CoinOrderConfirmActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.FillInReceiveInfoForCoinOrderActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.fragment.PersonBusinessFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonDeliverFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonGuardFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonRepairFragment;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CenterTest extends AppTest {
	/**
	 * Returns the store's own row rather than a copy; the tests rely on this, because addProperty
	 * on it changes the server's data directly.
	 */
	private JsonObject user(String id) {
		return server.store.get("users", "userid", id, "no user");
	}

	/** The shown fragment of a screen. */
	private Fragment shown(Activity a) {
		// Returns the first fragment that is added and not hidden, in the manager's order; if
		// several are visible, the later ones are never seen.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) return f;
		}
		throw new AssertionError("no fragment shown");
	}

	/** Taps row i of a list (the rows' own click listeners or the list's item click). */
	private Activity tapRow(AdapterView<?> list, int i) {
		// Child views are indexed from the first visible row, so position 3 with row 1 at the top
		// is child 2.
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		// A row scrolled out of view has no child, so a detached row is built from the adapter;
		// clicking it can only fire listeners that getView sets on the row itself.
		if (row == null) row = list.getAdapter().getView(i, null, list);
		// performClick returns false when the row has no click listener of its own; the list's
		// item click is then used, with the position also passed as the id.
		if (!row.performClick()) list.performItemClick(row, i, i);
		return run();
	}

	@Test
	public void personalCentreShowsTheRoleFragmentWithTheServersNameAndPoints() {
		// Indexed by role minus one, so roles 4 and 5 both expect PersonFragment.
		Class<?>[] fragments = {PersonGuardFragment.class, PersonRepairFragment.class, PersonDeliverFragment.class,
				PersonFragment.class, PersonFragment.class, PersonBusinessFragment.class};
		// Each pass overwrites the cached login keys and reopens MainActivity, so every role
		// starts on a fresh main screen.
		for (int role = 1; role <= 6; role++) {
			login(String.valueOf(role));
			open(MainActivity.class, null);
			Activity main = click(R.id.rb_person);
			assertEquals(fragments[role - 1], shown(main).getClass());
			assertTrue(Host.texts(main).contains("昵称：" + user(String.valueOf(role)).get("nickname").getAsString()));
		}
		login("4");
		Activity main = open(MainActivity.class, null);
		click(R.id.rb_person);
		// Counts houses by a substring match on each row's JSON, so a row counts only when a field
		// named userid is exactly "4".
		int houses = 0; // the houses user 4 lives in
		for (JsonElement h : server.store.table("houses")) if (h.toString().contains("\"userid\":\"4\"")) houses++;
		List<String> texts = Host.texts(main);
		// The list of texts is the failure message, so a mismatch shows everything the screen
		// displayed.
		assertTrue(texts.toString(), texts.containsAll(asList("积分：120", "成功入驻（" + houses + "）", "添加房源")));
	}

	@Test
	public void profileIsShownEditedWithAnAvatarAndShownChanged() throws Exception {
		// External storage has to read as mounted for the public pictures folder to be used; the
		// copied PNG then gives the album picker a picture to list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		Files.copy(new File("stubs/server/files/gift1.png").toPath(), new File(pictures, "me.png").toPath(), REPLACE_EXISTING);
		login("4");
		open(UserInfoActivity.class, null);
		assertEquals("三哥", text(R.id.et_nickname));
		assertEquals("13800000004", text(R.id.tv_username));
		// The expected age is the current year minus 1988, so the assertion still holds whatever
		// year the test runs in.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1988), text(R.id.tv_old));

		assertEquals(UserInfoEditorActivity.class, click(R.id.nav_tv_right).getClass());
		// With an empty nickname the save is refused with a toast, and the editor stays on top.
		type(R.id.et_nickname, "");
		click(R.id.nav_tv_right);
		assertEquals("请将信息填写完整并保存", toast());
		type(R.id.et_nickname, "张老三");
		click(R.id.rl_sex);
		dialogClick("女");
		click(R.id.iv_circle_touxiang);
		Activity picker = dialogClick("从手机相册选择");
		AdapterView<?> grid = find(picker.getWindow().getDecorView(), AdapterView.class);
		// Clicks the grid's cell at position 1, passing 1 as the id as well.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(UserInfoEditorActivity.class, run().getClass());
		assertEquals(UserInfoActivity.class, click(R.id.nav_tv_right).getClass());
		assertEquals("保存成功", toast());
		assertEquals("张老三", text(R.id.et_nickname));
		assertEquals("女", text(R.id.tv_sex));
		assertEquals("女", user("4").get("sex").getAsString());
		String avatar = user("4").get("headimgurl").getAsString();
		assertTrue(avatar.endsWith(".jpg"));
		// read() returns -1 only at end of stream, so this passes when the uploaded avatar file
		// has at least one byte on the server.
		assertTrue(new URL(server.base() + "/files/" + avatar).openStream().read() >= 0);
	}

	/**
	 * Depth-first and parent before children; returns the first match, or null when none exists.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void settingsShowAboutUsStoreFeedbackAndCheckTheVersion() {
		login("4");
		open(SettingActivity.class, null);
		assertEquals(AboutUsActivity.class, click(R.id.rl_gywm).getClass());
		// The about page is loaded through loadDataWithBaseURL, so the check is on the HTML data
		// passed in and not on a URL.
		assertTrue(shadowOf((WebView) view(R.id.wv_about_us)).getLastLoadDataWithBaseURL().data.contains("草桥社区App"));

		open(SettingActivity.class, null);
		assertEquals(UserFeedbackActivity.class, click(R.id.rl_yhfk).getClass());
		click(R.id.btn_submit);
		assertEquals("请填写反馈信息", toast());
		type(R.id.et_feedback, "小区路灯坏了");
		// A successful submit closes the feedback screen, which leaves SettingActivity on top.
		assertEquals(SettingActivity.class, click(R.id.btn_submit).getClass());
		assertEquals("反馈信息提交成功", toast());
		assertEquals("小区路灯坏了", server.store.find("feedback", "userid", "4").get("feedback").getAsString());

		assertEquals(VUpdateActivity.class, click(R.id.rl_bbgx).getClass());
		assertEquals("当前版本：1.0", text(R.id.tv_version));
		click(R.id.btn_check_update);
		dialogClick("下载");
		// Runs the app another 3 s so the download can finish before the cache folder and the
		// failed package check are asserted.
		host.run(3000);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CaoqiaoCommunityCache").isDirectory());
		assertEquals("安装包校验失败", text(R.id.tv_update_info));

		// Setting the server's version to the same "1.0" the screen shows makes the next check
		// report that the app is up to date.
		server.store.table("settings").get(0).getAsJsonObject().addProperty("version", "1.0");
		click(R.id.btn_check_update);
		assertEquals("当前为最新版本", toast());
	}

	@Test
	public void myMessagesReachTheConsultAndVoteLists() {
		login("4");
		open(MyInfoActivity.class, null);
		assertEquals(MyInfoConsultActivity.class, click(R.id.ll_consult).getClass());
		assertTrue(Host.texts(top()).contains(server.store.find("chats", "userid", "4").get("depname").getAsString()));
		open(MyInfoActivity.class, null);
		assertEquals(MyInfoVoteActivity.class, click(R.id.ll_myvote).getClass());
		// Finds the vote the user cast, then resolves its vsid to the survey's title, which is
		// what the vote list displays.
		String voted = server.store.find("votes", "userid", "4").get("vsid").getAsString();
		assertTrue(Host.texts(top()).contains(server.store.get("surveys", "vsid", voted, "").get("vstitle").getAsString()));
	}

	@Test
	public void favouritesListByKindAndOpenTheirScreen() {
		login("4");
		open(MyFavoriteActivity.class, null);
		ListView list = view(R.id.lv_list_my_favorite);
		// User 4 has two seeded favourites, and row 1 is the shop entry that opens
		// AroundDetailActivity.
		assertEquals(2, list.getAdapter().getCount());
		List<String> row = Host.texts(list.getChildAt(1));
		assertTrue(row.toString(), row.containsAll(asList("商家", "草桥咖啡馆", "2024-05-01 09:30")));
		Activity detail = tapRow(list, 1);
		assertEquals(AroundDetailActivity.class, detail.getClass());
		assertEquals("2", detail.getIntent().getStringExtra("sidFlag"));
		// one favourite given up elsewhere meanwhile, the other here: back on the list, none is left
		server.store.table("favorites").remove(server.store.find("favorites", "csid", "5"));
		click(R.id.nav_img_right);
		assertEquals(MyFavoriteActivity.class, click(R.id.nav_back).getClass());
		assertTrue(Host.texts(list).isEmpty());
	}

	@Test
	public void exchangingAGiftDeductsItsPointsAndTheRecordListsIt() {
		login("4");
		open(JifenConvertActivity.class, null);
		// Starts at the seeded 120 points; the fourth gift, position 3, is refused with a
		// points-too-low toast.
		assertEquals("120", text(R.id.tv_coin_num_jifen_convert));
		assertEquals(JifenConvetyDetailActivity.class, tapRow((AdapterView<?>) view(R.id.gv_jifen), 3).getClass());
		click(R.id.tv_touduihuan_convert_detail);
		assertEquals("当前积分不足", toast());

		open(JifenConvertActivity.class, null);
		tapRow((AdapterView<?>) view(R.id.gv_jifen), 0);
		// Gift 0 costs 100 points, so after the order 120 − 100 leaves the "20" checked below.
		assertEquals("100积分", text(R.id.tv_price_convert_detail));
		assertEquals(ChooseHouseActivity.class, click(R.id.tv_touduihuan_convert_detail).getClass());
		assertEquals(CoinOrderConfirmActivity.class, tapRow((AdapterView<?>) view(R.id.lv_houses_list), 0).getClass());
		click(R.id.btn_submit_coin_order_confirm);
		// Submitting before a delivery option is chosen is refused without leaving the screen.
		assertEquals("请选择配送方式", toast());
		click(R.id.rb_goods_2_site_coin_order_confirm);
		assertEquals(MainActivity.class, click(R.id.btn_submit_coin_order_confirm).getClass());
		assertEquals("提交积分订单成功", toast());
		assertEquals("20", user("4").get("coinpoint").getAsString());
		JsonArray orders = server.store.table("orders");
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		// Joined into one string so a single assertion checks order type 3, gift egid 1 and user
		// 4.
		assertEquals("3 1 4", order.get("type").getAsString() + " " + order.get("egid").getAsString() + " " + order.get("userid").getAsString());
		assertEquals("草桥小区1幢1单元101室", order.get("receiveaddress").getAsString());

		open(JifenRecordActivity.class, null);
		List<String> row = Host.texts(((ListView) view(R.id.listView)).getChildAt(0));
		assertTrue(row.toString(), row.containsAll(asList("兑换 草桥社区定制保温杯", "-100")));

		// the server refuses too: the points were spent elsewhere meanwhile
		user("4").addProperty("coinpoint", "100");
		open(JifenConvertActivity.class, null);
		tapRow((AdapterView<?>) view(R.id.gv_jifen), 1);
		click(R.id.tv_touduihuan_convert_detail);
		tapRow((AdapterView<?>) view(R.id.lv_houses_list), 0);
		user("4").addProperty("coinpoint", "10");
		click(R.id.rb_goods_4_taking_coin_order_confirm);
		click(R.id.btn_submit_coin_order_confirm);
		assertEquals("提交积分订单失败", toast());
		assertEquals("10", user("4").get("coinpoint").getAsString());

		// a gift taken off meanwhile: its detail fails, and exchanging it does nothing
		open(JifenConvertActivity.class, null);
		// Removes the first gift after the list has loaded, so the app still shows it; its
		// exchange button then leaves the detail screen on top.
		server.store.table("coingifts").remove(0);
		tapRow((AdapterView<?>) view(R.id.gv_jifen), 0);
		assertEquals(JifenConvetyDetailActivity.class, click(R.id.tv_touduihuan_convert_detail).getClass());
	}

	@Test
	public void aNonResidentFillsInTheReceiverToExchangeAGift() {
		// User 5 gets a receiver form in place of the house chooser; at 150 points, gift 0's cost
		// of 100 leaves the 50 checked below.
		login("5");
		user("5").addProperty("coinpoint", "150");
		open(JifenConvertActivity.class, null);
		tapRow((AdapterView<?>) view(R.id.gv_jifen), 0);
		assertEquals(FillInReceiveInfoForCoinOrderActivity.class, click(R.id.tv_touduihuan_convert_detail).getClass());
		type(R.id.et_receiver_name_fillinreceiveinfo, "李四");
		type(R.id.et_phone_no_fillinreceiveinfo, "13800000005");
		type(R.id.et_address_fillinreceiveinfo, "3幢2单元");
		click(R.id.btn_next_fillinreceiveinfo);
		assertEquals("请选择区域", toast());
		click(R.id.rl_choose_area_fillinreceiveinfo);
		dialogClick("草桥花园");
		assertEquals(CoinOrderConfirmActivity.class, click(R.id.btn_next_fillinreceiveinfo).getClass());
		click(R.id.rb_goods_2_site_coin_order_confirm);
		click(R.id.btn_submit_coin_order_confirm);
		assertEquals("提交积分订单成功", toast());
		assertEquals("50", user("5").get("coinpoint").getAsString());
		JsonArray orders = server.store.table("orders");
		// The receive address is the typed street text followed by the chosen area, giving "3幢2单元"
		// + "草桥花园".
		assertEquals("3幢2单元草桥花园", orders.get(orders.size() - 1).getAsJsonObject().get("receiveaddress").getAsString());
	}

	@Test
	public void signingInMarksTodayAddsPointsAndOnlyOnceADay() {
		// Formats today in the same yyyy-MM-dd form that the local sign table and the calendar
		// cell tags are compared with.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		login("4");
		open(JifenConvertActivity.class, null);
		assertEquals(SignActivity.class, click(R.id.nav_tv_right).getClass());
		click(R.id.btn_signIn);
		assertEquals("签到成功", toast());
		assertEquals("今日已签，明日继续", text(R.id.btn_signIn));
		assertFalse(view(R.id.btn_signIn).isEnabled());
		// One sign-in adds 5 points: 120 + 5 = 125.
		assertEquals("125", user("4").get("coinpoint").getAsString());
		assertEquals(today, new DBManager(context).query().get(0).getDate());
		// Calendar cells are tagged with their date string; today's cell must use the signed-today
		// background resource.
		Drawable bg = view(R.id.popupwindow_calendar).findViewWithTag(today).getBackground();
		assertEquals(R.drawable.bg_sign_today, shadowOf(bg).getCreatedFromResId());

		// signed elsewhere meanwhile: the server refuses the second one
		login("5");
		open(SignActivity.class, null);
		// A sign-in row for today added on the server makes it refuse user 5's attempt, and user
		// 5's 40 points stay unchanged.
		server.store.table("signins").add(JsonParser.parseString("{userid: '5', timestamp: '" + today + "'}"));
		click(R.id.btn_signIn);
		assertEquals("签到失败", toast());
		assertEquals("40", user("5").get("coinpoint").getAsString());
		// After reopening the screen, the sign button already starts disabled.
		open(SignActivity.class, null);
		assertFalse(view(R.id.btn_signIn).isEnabled());
	}

	@Test
	public void vouchersByStatusShowTheirCodeAndAUsedGiftMovesToUsed() throws Exception {
		login("4");
		// a gift exchanged before (as ordersystem/submitcoin writes it)
		JsonObject order = JsonParser.parseString("{orderid: '900', userid: '4', type: '3', orderstatus: '5', egid: '3',"
				+ " name: '草桥咖啡馆美式咖啡一杯', imgurl: 'gift3.png', coinnum: '50'}").getAsJsonObject();
		server.store.table("orders").add(order);
		Activity record = open(CouponRecordActivity.class, null);
		// The list lives in the shown fragment's view, not in the activity's own layout.
		ListView list = shown(record).getView().findViewById(R.id.listView);
		List<String> texts = Host.texts(list);
		assertTrue(texts.toString(), texts.containsAll(asList("未使用", "草桥咖啡馆美式咖啡一杯", "店铺名称:草桥咖啡馆")));
		// The exchanged gift's row comes last in the list, after the vouchers.
		int gift = list.getAdapter().getCount() - 1;
		assertEquals(CouponMyActivity.class, tapRow(list, 0).getClass());
		// the QR code the shop scans holds the voucher
		BufferedImage qr = ImageIO.read(new URL(server.base() + "/files/qr-1001.png"));
		int[] px = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertTrue(code, code.contains("\"vid\":\"1001\"") && code.contains("\"vname\":\"" + text(R.id.tv_title_mycoupon_detail) + "\""));

		record = open(CouponRecordActivity.class, null);
		list = shown(record).getView().findViewById(R.id.listView);
		assertEquals(MyConvertCouponActivity.class, tapRow(list, gift).getClass());
		assertEquals(CouponRecordActivity.class, click(R.id.btn_convert_convert_coupon).getClass());
		assertEquals("使用成功", toast());
		// The store kept the same object that was added above, so the status the server set is
		// visible on it.
		assertEquals("9", order.get("orderstatus").getAsString());
		record = open(CouponRecordActivity.class, null);
		assertFalse(Host.texts(shown(record).getView()).contains("草桥咖啡馆美式咖啡一杯"));
		click(R.id.rb_hasuse);
		assertTrue(Host.texts(shown(record).getView()).contains("草桥咖啡馆美式咖啡一杯"));

		// user 5's only unused voucher is used at the shop while shown: back from it, the list is empty
		login("5");
		record = open(CouponRecordActivity.class, null);
		tapRow((ListView) shown(record).getView().findViewById(R.id.listView), 0);
		// Marks voucher 1004 as used while its detail is shown; going back reloads the list, which
		// now shows only the empty placeholder.
		server.store.get("vouchers", "vid", "1004", "").addProperty("status", "2");
		click(R.id.nav_back);
		assertEquals(asList("暂无信息"), Host.texts(shown(record).getView()));
	}
}
