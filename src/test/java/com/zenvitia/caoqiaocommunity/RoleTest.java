/*
 * Tests the screens of particular roles reached from the 我的 tab: a user applying to live in a
 * house, a business sign-up, and the guard, repair worker, deliverer and shop screens of users 1,
 * 2, 3 and 6. Camera scans are fed by writing a ZXing QR code into a PNG file and pointing a
 * system property at it; the @After method clears that property so a code cannot leak into the
 * next test. List and grid rows are tapped through performItemClick with a row view built by the
 * adapter. The server store is read, and sometimes edited directly, to check or set up server
 * state.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvitia.caoqiaocommunity.activity.ApplyResideActivity;
import com.zenvitia.caoqiaocommunity.activity.ApplySuccessActivity;
import com.zenvitia.caoqiaocommunity.activity.BusinessEnter2Activity;
import com.zenvitia.caoqiaocommunity.activity.LoginActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonDeliveryDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonMyShopActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonMyshopYuyueDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonRepairActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonVisitorActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.activity.zxing.CaptureActivity;

import host.Host;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoleTest extends AppTest {
	@After
	public void noPicture() {
		// This is also called in the middle of a test to empty the camera before manual entry.
		System.clearProperty(CameraStandIn.PICTURE_PROPERTY);
	}

	/** Logs in and shows the 我的 tab. */
	private Activity me(String userid) {
		login(userid);
		open(MainActivity.class, null);
		// The returned activity is the one shown after the 我的 tab is clicked.
		return click(R.id.rb_person);
	}

	/** Taps a row of a list or grid. */
	private Activity row(AbsListView list, int position) {
		// The row view is built fresh by the adapter instead of being taken from the laid-out
		// children, so rows that are not on screen can be tapped too. The id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return run();
	}

	private Activity row(int listId, int position) {
		return row((AbsListView) view(listId), position);
	}

	private JsonObject rowOf(String table, String field, String value) {
		return server.store.get(table, field, value, "no row");
	}

	/** A QR code of the text, as a PNG file. */
	private static File qr(String text, File file) throws Exception {
		// A code of 300x300 is requested. The UTF-8 hint sets the encoding of the text, so Chinese
		// characters are kept.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			// Dark modules become black (0) and the rest become white.
			for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		}
		ImageIO.write(img, "png", file);
		return file;
	}

	/** Puts a QR code of the text in front of the camera. */
	private static void inView(String text) throws Exception {
		// The code is written to a new temp file, and the property holds that file's path.
		System.setProperty(CameraStandIn.PICTURE_PROPERTY, qr(text, File.createTempFile("qrcode", ".png")).getPath());
	}

	/** Picks 草桥小区 2幢 1单元, the door and the relation at these places, and fills the applicant. */
	private void pickHouse(int door, int relation) {
		click(R.id.ll_select_xiaoqu);
		// The same grid, gv_xiaoqu, serves every step. Positions 0, 1 and 0 pick the community,
		// building and unit that are asserted below.
		row(R.id.gv_xiaoqu, 0);
		click(R.id.ll_select_lou);
		row(R.id.gv_xiaoqu, 1);
		click(R.id.ll_select_danyuan);
		row(R.id.gv_xiaoqu, 0);
		assertEquals("草桥小区 2幢 1单元", text(R.id.tv_xiaoqu) + " " + text(R.id.tv_lou) + " " + text(R.id.tv_danyuan));
		click(R.id.ll_select_men);
		// The door index maps to a number: 0 gives 201 and 1 gives 202.
		row(R.id.gv_xiaoqu, door);
		click(R.id.ll_select_relation);
		row(R.id.gv_xiaoqu, relation);
		type(R.id.et_appres_name, "李四");
		type(R.id.et_appres_percode, "110101199211030022");
	}

	@Test
	public void applyToLiveIsStoredAndListed() {
		me("5");
		assertTrue(click(R.id.btn_person_add) instanceof ApplyResideActivity);
		// Door 1 is 202. Relation 2 appears as 租户 on the application list at the end.
		pickHouse(1, 2);
		assertEquals("202", text(R.id.tv_men));
		// The owner name is read from family 4's stored record, so the owner check passes without
		// a hard-coded name.
		type(R.id.et_appres_owename, rowOf("houses", "familyid", "4").get("ownername").getAsString());
		click(R.id.btn_apply);
		assertEquals("提交成功", toast());
		// After a successful submit, no ApplyResideActivity is left on the stack, and the user
		// appears as a member of family 4.
		assertTrue(host.stack.stream().noneMatch(c -> c.get() instanceof ApplyResideActivity));
		JsonElement member = rowOf("houses", "familyid", "4").getAsJsonArray("members").get(0);
		assertEquals("5", member.getAsJsonObject().get("userid").getAsString());
		// now a resident: the next start asks to log in again, and then 物业服务 lists the house
		host.launch();
		// The host is run until the restart shows a dialog; confirming it leads to the login
		// screen.
		host.run(1000);
		assertEquals(LoginActivity.class, dialogClick("确定").getClass());
		type(R.id.et_login_phone, "13800000005");
		type(R.id.et_login_psd, "123456");
		assertEquals(MainActivity.class, click(R.id.btn_login).getClass());
		click(R.id.rb_life);
		assertTrue(click(R.id.iv_property_services_my_life_portal) instanceof ChooseHouseActivity);
		assertTrue(Host.texts(top()).contains("草桥小区2幢1单元202室"));

		Activity list = open(ApplySuccessActivity.class, null);
		assertTrue(Host.texts(list).containsAll(java.util.Arrays.asList("姓名 李四", "身份证 110101199211030022", "草桥小区", "租户")));
	}

	@Test
	public void applyToLiveRefusesAWrongOwnerAndAHouseAlreadyLivedIn() {
		login("5");
		open(ApplyResideActivity.class, null);
		pickHouse(0, 0); // 201, where 李四 lives
		type(R.id.et_appres_owename, "王五");
		click(R.id.btn_apply);
		// A wrong owner name is refused first. With the right owner, 201 is refused because the
		// user already lives there.
		assertEquals("输入的业主姓名不正确", toast());
		type(R.id.et_appres_owename, "李四");
		click(R.id.btn_apply);
		assertEquals("您已入驻该房屋", toast());
		// another building: its door is to be picked again, not the old one sent with it
		click(R.id.ll_select_lou);
		row(R.id.gv_xiaoqu, 0);
		click(R.id.btn_apply);
		assertEquals("输入的业主姓名不正确", toast());
		assertTrue(top() instanceof ApplyResideActivity);
		// None of the three tries stored an application, and the screen stayed open.
		assertEquals(0, server.store.table("liveapplys").size());
	}

	@Test
	public void businessSignUpUploadsItsPictures() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		album.mkdirs();
		// A generated PNG serves as the album photo for every picture slot.
		qr("licence", new File(album, "photo.png"));
		me("5");
		assertTrue(click(R.id.ll_business_enter) instanceof BusinessEnter2Activity);
		// An empty form is refused, starting with the shop name.
		click(R.id.btn_submit_application_in);
		assertEquals("请填写店铺名称", toast());
		type(R.id.et_store_name_application_in, "草桥面馆");
		type(R.id.et_store_address_application_in, "草桥路1号");
		type(R.id.et_contacts_application_in, "李四");
		type(R.id.et_contacts_phone_application_in, "13800000005");
		type(R.id.et_store_phone_application_in, "010-12345678");
		type(R.id.et_store_profile_application_in, "手擀面");
		click(R.id.ll_class);
		// Choosing food sets the category label and is stored as sbelongtype 美食 with stid 1.
		click(R.id.tv_food);
		assertEquals("美食", text(R.id.tv_category_label_application_in));
		for (int id : new int[] {R.id.iv_licence_application_in, R.id.iv_store_pic_application_in,
				R.id.iv_idcard_face_application_in, R.id.iv_idcard_back_application_in}) {
			click(id);
			dialogClick("从手机相册选择");
			// Every one of the four picture slots is filled the same way: through the album, by
			// picking position 1.
			row(grid(top().getWindow().getDecorView()), 1);
		}
		click(R.id.btn_submit_application_in);
		assertEquals("提交成功", toast());
		assertTrue(top() instanceof MainActivity);
		JsonObject a = rowOf("sellerapplys", "userid", "5");
		assertEquals("草桥面馆 美食 1", a.get("sname").getAsString() + " " + a.get("sbelongtype").getAsString() + " " + a.get("stid").getAsString());
		// Both id card pictures are stored as one comma-separated string with 2 entries. The
		// licence URL points under the server's files.
		assertEquals(2, a.get("idcardimgs").getAsString().split(",").length);
		assertTrue(a.get("slicimg").getAsString().startsWith(server.base() + "/files/"));

		// when the sign-up is closed, 我的 says why
		rowOf("sellerapplystatus", "applystatus", "1").addProperty("applystatus", "0");
		me("5");
		click(R.id.ll_business_enter);
		assertEquals("商家入驻在线申请处于关闭状态", toast());
	}

	/**
	 * Returns the first AbsListView found in depth-first order, or null if there is none.
	 */
	private static AbsListView grid(View v) {
		if (v instanceof AbsListView) return (AbsListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView g = grid(((ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		}
		return null;
	}

	@Test
	public void guardRegistersAVisitorOrAddsACarToAScannedOne() throws Exception {
		me("1");
		click(R.id.ll_custom);
		inView("http://weixin.qq.com/r/abc123"); // not a visitor's code
		// The scan button reads the code that is in front of the camera.
		click(R.id.nav_tv_right);
		assertEquals("不是访客二维码", toast());
		noPicture();
		// With the camera emptied, the visitor is entered by hand, and the name is checked first.
		click(R.id.btn_visitor_send);
		assertEquals("访客姓名不能为空", toast());
		type(R.id.et_pervis_name, "赵六");
		type(R.id.et_pervis_carcode, "京B54321");
		type(R.id.et_pervis_time, "2024-06-03 09:00");
		type(R.id.et_pervis_lounum, "1幢");
		click(R.id.btn_visitor_send);
		assertEquals("提交成功", toast());
		JsonObject v = rowOf("visitors", "vsname", "赵六");
		// The car code, time and building are stored on the new visitor record.
		assertEquals("京B54321 2024-06-03 09:00 1幢", v.get("vscarcode").getAsString() + " " + v.get("vstime").getAsString() + " " + v.get("bname").getAsString());

		click(R.id.ll_custom);
		click(R.id.nav_tv_right); // nothing in view: the scanner waits
		assertTrue(top() instanceof CaptureActivity);
		// A copy of stored visitor 2, without userid and familyid, is encoded as the scanned JSON.
		// deepCopy leaves the store row untouched when the keys are removed.
		JsonObject booked = rowOf("visitors", "vsid", "2").deepCopy();
		for (String k : new String[] {"userid", "familyid"}) booked.remove(k);
		inView(booked.toString());
		((ViewGroup) view(android.R.id.content)).getChildAt(0).performClick(); // tap to scan again
		run();
		assertTrue(top() instanceof PersonVisitorActivity);
		assertEquals("刘芳", text(R.id.et_pervis_name));
		// The scanned visitor's name is filled in and cannot be edited.
		assertTrue(!view(R.id.et_pervis_name).isEnabled());
		type(R.id.et_pervis_carcode, "京C11111");
		click(R.id.btn_visitor_send);
		assertTrue(top() instanceof MainActivity);
		// Only the car code is written back onto the existing record vsid 2.
		assertEquals("京C11111", rowOf("visitors", "vsid", "2").get("vscarcode").getAsString());
	}

	@Test
	public void repairWorkerTakesAndFinishesAnOrder() {
		me("2");
		click(R.id.ll_person_repair);
		// Three repair orders are listed for the worker.
		assertEquals(3, ((AbsListView) view(R.id.listView)).getCount());
		row(R.id.listView, 0);
		assertEquals("1幢1单元楼道灯不亮", text(R.id.tv_repair_reason));
		click(R.id.nav_tv_right);
		assertEquals("接单成功", toast());
		// Taking the order stores status 3.
		assertEquals("3", rowOf("repairs", "repairid", "1").get("repairstatus").getAsString());
		assertTrue(click(R.id.nav_back) instanceof PersonRepairActivity);
		row(R.id.listView, 0);
		// Finishing the order returns to the main screen and stores status 2 with the worker's
		// name.
		click(R.id.btn_repair_has);
		assertTrue(top() instanceof MainActivity);
		JsonObject r = rowOf("repairs", "repairid", "1");
		assertEquals("2 维修王师傅", r.get("repairstatus").getAsString() + " " + r.get("repairusername").getAsString());
	}

	@Test
	public void repairWorkerCannotTakeAnOrderTakenMeanwhile() {
		me("2");
		click(R.id.ll_person_repair);
		row(R.id.listView, 0);
		// The store is changed after the order is opened but before it is taken. The take is then
		// refused with a failure toast.
		rowOf("repairs", "repairid", "1").addProperty("repairstatus", "3");
		click(R.id.nav_tv_right);
		assertEquals("接单失败", toast());
	}

	@Test
	public void delivererSeesOrdersAndTheirDetail() {
		me("3");
		click(R.id.ll_person_deliver);
		AbsListView list = view(R.id.listView);
		// Three delivery orders are shown, in three different states.
		assertEquals(3, list.getCount());
		assertTrue(Host.texts(top()).containsAll(java.util.Arrays.asList("待收货", "待配送", "配送中")));
		// The second row opens the delivery detail with its order number, address and receiver.
		assertTrue(row(list, 1) instanceof PersonDeliveryDetailActivity);
		assertEquals("订单号：202403090840005", text(R.id.tv_delivery_number));
		assertEquals("草桥新村5幢302", text(R.id.tv_delivery_detail_addr));
		assertEquals("收货人：李四", text(R.id.tv_delivery_recperson));
	}

	@Test
	public void shopValidatesAScannedVoucherOnceAndListsItsBookings() throws Exception {
		me("6");
		click(R.id.ll_myshop);
		// The voucher's JSON is the text put in front of the camera.
		String voucher = "{\"vid\":\"1004\",\"vname\":\"满50减10\",\"starttime\":\"2024-01-01\",\"endtime\":\"2099-12-31\"}";
		click(R.id.ll_myshop_hexiao);
		inView("http://weixin.qq.com/r/abc123"); // not a voucher's code
		click(R.id.nav_tv_right);
		assertEquals("不是卡券二维码", toast());
		// After the refusal, the 我的 container is not shown.
		assertTrue(!view(R.id.ll_me_container).isShown());
		click(R.id.nav_back);
		// The same voucher is scanned twice. The first validation succeeds, the second is refused
		// as already used, and both times the shop screen is on top afterwards.
		for (String expected : new String[] {"核销成功", "该卡券已使用"}) {
			click(R.id.ll_myshop_hexiao);
			inView(voucher);
			click(R.id.nav_tv_right);
			assertEquals("满50减10", text(R.id.tv_hexiao_name));
			click(R.id.tv_hexiao_ok);
			assertEquals(expected, toast());
			assertTrue(top() instanceof PersonMyShopActivity);
		}
		// The single successful validation leaves the voucher at status 2.
		assertEquals("2", rowOf("vouchers", "vid", "1004").get("status").getAsString());

		click(R.id.ll_myshop_query);
		AbsListView open = view(R.id.listView);
		// The open bookings tab holds one booking, whose detail shows 张三's name and phone number.
		assertEquals(1, open.getCount());
		assertTrue(row(open, 0) instanceof PersonMyshopYuyueDetailActivity);
		assertEquals("张三 13800000004", text(R.id.tv_myshop_detailname) + " " + text(R.id.tv_myshop_detailnumber));
		click(R.id.nav_back);
		click(R.id.rb_has_finish);
		List<String> done = Host.texts(top());
		// The finished tab lists 李四's booking and not 张三's.
		assertTrue(done.contains("李四") && !done.contains("张三"));
	}
}
