/*
 * Exercises the property-service screens — repairs, staff ratings, fee payments and visitor
 * bookings — by driving their activities and checking the views and the server store rows they
 * change. Most tests enter through services(), which logs in and picks a house on the house
 * chooser opened with flag 3, so the screens that follow work for that house's family. Small
 * helpers read store rows and row counts, search a view tree with a predicate, and read a TextView
 * inside a list row. A nested Robolectric shadow replaces PayTask only in the test that configures
 * it; the other Alipay tests expect a failure toast.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvitia.caoqiaocommunity.activity.RepairDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.RepairRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseParkingFeeActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChoosePayMethodActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.CommentStaffActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.FillInVisitorInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.PayParkingCarFeeActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.PayPropertyFeeActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ReportReparationActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.SuccessActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.VisitorInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.VisitorsBookingActivity;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PropertyTest extends AppTest {
	/** Test-only: the Alipay stand-in answering paid. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		/**
		 * While the shadow is active, Robolectric calls this instead of the real pay method. The
		 * app then parses this fixed result string.
		 */
		@Implementation
		public String pay(String orderInfo, boolean showLoading) {
			return "resultStatus={9000};result={};memo={}";
		}
	}

	/** The user's house at that place of ChooseHouseActivity (as the life tab opens it) -> 物业服务. */
	private void services(String userid, int house) {
		login(userid);
		open(ChooseHouseActivity.class, new Intent().putExtra("flag", 3));
		((ListView) view(R.id.lv_houses_list)).getChildAt(house).performClick();
		run();
	}

	private JsonObject row(String table, String field, String value) {
		// The third argument is the value matched in the given field. The last argument is passed
		// along as the message.
		return server.store.get(table, field, value, "no row");
	}

	private int rows(String table) {
		// Row counts show whether a refused action added anything to a table.
		return server.store.table(table).size();
	}

	/** The first view under v that matches. */
	private static View find(View v, Predicate<View> match) {
		// A preorder search: the view itself is tested before its children. For a view that is not
		// a group, the loop condition fails at once.
		if (match.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), match);
			if (found != null) return found;
		}
		return null;
	}

	private static String textOf(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void reportRepairWithPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The picture is read from the test classpath, so the copy does not depend on the working
		// directory.
		try (InputStream in = getClass().getResourceAsStream("/server/files/pic1.png")) {
			Files.copy(in, new File(pictures, "leak.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		services("4", 0);
		assertTrue(click(R.id.rl_reparation) instanceof ReportReparationActivity);
		// the photo: from the album through the picker, the report screen being recreated (turned) meanwhile
		click(R.id.iv_reparation_pic_one);
		// The picker option is found by its text within the latest dialog.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof TextView && "从手机相册选择".contentEquals(((TextView) v).getText())).performClick();
		AdapterView<?> album = (AdapterView<?>) find(run().getWindow().getDecorView(), v -> v instanceof AdapterView);
		// The report screen lies just under the album on the stack, hence size - 2. It is
		// recreated while the album is open, and the chosen photo must still reach the recreated
		// screen, which the stored single image below confirms.
		host.stack.get(host.stack.size() - 2).recreate();
		// A null view is passed; only position 1 and id 1 pick the cell.
		album.performItemClick(null, 1, 1);
		run();
		click(R.id.btn_select_type_reportreparation);
		// The type is chosen in a popup window. The public-facility button is stored as repairtype
		// 1.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_public_facility_reportreparation).performClick();
		// an empty description is refused
		click(R.id.btn_submit_report_reparation);
		assertEquals("请填写报修原因", toast());
		// The table still holds 3 rows because the refused submit added none. The accepted report
		// below therefore becomes repairid 4.
		assertEquals(3, rows("repairs"));

		type(R.id.et_content_report_reparation, "电梯按钮失灵");
		assertTrue(click(R.id.btn_submit_report_reparation) instanceof SuccessActivity);
		JsonObject r = row("repairs", "repairid", "4");
		assertEquals("电梯按钮失灵", r.get("repaircontent").getAsString());
		assertEquals("1", r.get("repairtype").getAsString());
		assertEquals("1", r.get("familyid").getAsString());
		// The record belongs to family 1, the house picked at index 0, and carries the one
		// uploaded photo.
		assertEquals(1, r.getAsJsonArray("imgs").size());
	}

	@Test
	public void repairRecordsByTypeAndCancel() {
		login("4");
		open(RepairRecordActivity.class, null);
		ListView list = view(R.id.listView);
		// The public tab shows a single record that is waiting for repair.
		assertEquals(1, list.getChildCount());
		View item = list.getChildAt(0);
		assertEquals("待维修", textOf(item, R.id.tv_item_status_repair_record));
		assertEquals("1幢1单元楼道灯不亮", textOf(item, R.id.tv_item_content_repair_record));
		click(R.id.rb_private_repair);
		// Every tab is its own fragment with a listView of the same id. The private list is
		// therefore read from the second fragment, not through view().
		ListView privates = (ListView) ((RepairRecordActivity) top()).getSupportFragmentManager().getFragments().get(1)
				.getView().findViewById(R.id.listView);
		assertEquals("维修中", textOf(privates.getChildAt(0), R.id.tv_item_status_repair_record));
		assertEquals("私人设施", textOf(privates.getChildAt(0), R.id.tv_item_type_repair_record));

		click(R.id.rb_public_repair);
		// The public row held from the start is tapped after switching back, which opens its
		// detail.
		item.performClick();
		assertTrue(run() instanceof RepairDetailActivity);
		assertEquals("报修状态：待维修", text(R.id.tv_redetail_statue));
		assertEquals("公共设施", text(R.id.tv_redetail_type));
		assertEquals(1, ((AdapterView<?>) view(R.id.gv_repair)).getCount());
		// Cancelling returns to the record list and stores status 4. The list held since the start
		// then shows the new state in its first row.
		assertTrue(click(R.id.btn_cancel_repair) instanceof RepairRecordActivity);
		assertEquals("取消报修成功", toast());
		assertEquals("4", row("repairs", "repairid", "1").get("repairstatus").getAsString());
		assertEquals("已取消", textOf(list.getChildAt(0), R.id.tv_item_status_repair_record));
		// opened through actionStart, the screen shows the record it was given
		RepairDetailActivity.actionStart(top(), "2");
		assertTrue(run() instanceof RepairDetailActivity);
		assertEquals("报修状态：维修中", text(R.id.tv_redetail_statue));
	}

	@Test
	public void praiseStaff() {
		services("4", 0);
		assertTrue(click(R.id.rl_comment) instanceof CommentStaffActivity);
		// The community is already filled in from the house chosen in services().
		assertEquals("草桥小区", text(R.id.btn_select_community_commentstaff));
		ListView staff = view(R.id.lv_staff_list);
		// Three staff members are listed, with department and name in each row.
		assertEquals(3, staff.getChildCount());
		assertEquals("客服部 : 陈经理", textOf(staff.getChildAt(0), R.id.tv_staff_item));
		// criticism picked in one dialog that is then cancelled; the next dialog praises, as its label says
		staff.getChildAt(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_select_type_dialog_comment_staff).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_criticism_select_type).performClick();
		dialog.findViewById(R.id.btn_cancel_dialog_comment_staff).performClick();
		staff.getChildAt(0).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_comment_content_comment_staff)).setText("服务热情");
		// The second dialog, opened for the first staff member, has only its text set before it is
		// confirmed.
		dialog.findViewById(R.id.btn_confirm_dialog_comment_staff).performClick();
		run();
		assertEquals("评价成功！", toast());
		// The praise count rises to 1 and the complaint count stays 0. The criticism chosen in the
		// cancelled dialog did not carry over.
		assertEquals(1, row("staff", "pmid", "1").get("praisecount").getAsInt());
		assertEquals(0, row("staff", "pmid", "1").get("complaincount").getAsInt());
		assertEquals("服务热情", row("staffcomments", "pmid", "1").get("pcontent").getAsString());
	}

	@Test
	public void payPropertyFeeStaysUnpaid() {
		// House index 1 shows the fee of family 2: 1680.00, the address, and the deadline.
		services("4", 1);
		click(R.id.rl_pay);
		assertTrue(click(R.id.rl_property_fee) instanceof PayPropertyFeeActivity);
		assertEquals("1680.00", text(R.id.tv_price_property_fee));
		assertEquals("草桥小区3幢2单元502室", text(R.id.tv_house_address_property_fee));
		assertEquals("2024-12-31", text(R.id.tv_dead_line_property_fee));
		assertTrue(click(R.id.btn_pay_online_property_fee) instanceof ChoosePayMethodActivity);
		// Without the shadow, Alipay leaves the user on the pay-method screen with a failure
		// toast. WeChat Pay also stays on the same screen.
		assertTrue(click(R.id.ll_mall_alipay) instanceof ChoosePayMethodActivity);
		assertEquals("支付失败", toast());
		assertTrue(click(R.id.ll_mall_wxpay) instanceof ChoosePayMethodActivity);
		// Both attempts add a payment row, 2 in all: the WeChat row carries the price, and the
		// Alipay row stays unpaid. The fee itself keeps status 0.
		assertEquals(2, rows("feepays"));
		assertEquals("1680.00", row("feepays", "way", "wx").get("payPrice").getAsString());
		assertEquals("0", row("feepays", "way", "ali").get("paid").getAsString());
		assertEquals("0", row("propertyfees", "pfid", "2").get("pfstatus").getAsString());
	}

	@Test
	@Config(shadows = PaidPayTask.class)
	public void paidAlipayShowsSuccess() {
		login("4");
		// The fee screen is opened directly with familyId 2, without choosing a house.
		open(PayPropertyFeeActivity.class, new Intent().putExtra("familyId", "2"));
		click(R.id.btn_pay_online_property_fee);
		// With PaidPayTask active, the same Alipay button ends on SuccessActivity instead.
		assertTrue(click(R.id.ll_mall_alipay) instanceof SuccessActivity);
		assertEquals("支付成功", toast());
	}

	@Test
	public void payParkingFeeForAPeriod() {
		services("4", 0);
		click(R.id.rl_pay);
		assertTrue(click(R.id.rl_parking_car_fee) instanceof PayParkingCarFeeActivity);
		ListView cars = view(R.id.lv_parking_info_list_parking_fee);
		// Two parking places are listed for this house.
		assertEquals(2, cars.getChildCount());
		assertEquals("地下车位A-105", textOf(cars.getChildAt(0), R.id.tv_parking_site_parking_fee));
		// Going on with no place selected is refused.
		click(R.id.tv_choose_parking_fee);
		assertEquals("请至少选择一个停车费条目", toast());
		cars.getChildAt(0).performClick();
		assertTrue(click(R.id.tv_choose_parking_fee) instanceof ChooseParkingFeeActivity);
		// After the first place is chosen, its three period prices are shown.
		assertEquals("450", text(R.id.tv_season_pay_parking_fee));
		assertEquals("1700", text(R.id.tv_year_pay_parking_fee));
		assertEquals("3300", text(R.id.tv_two_years_pay_parking_fee));
		// Choosing the year period stores a payment of 1700 with feetype 3 once Alipay is tried.
		assertTrue(click(R.id.rl_label_year_pay_parking_fee) instanceof ChoosePayMethodActivity);
		click(R.id.ll_mall_alipay);
		assertEquals("支付失败", toast());
		JsonObject pay = row("feepays", "way", "ali");
		assertEquals("1700", pay.get("payPrice").getAsString());
		assertEquals("3", pay.get("feetype").getAsString());
		// an unknown parking place: the server's message
		open(ChooseParkingFeeActivity.class, new Intent().putExtra("pfid", "99"));
		// The message from the server's reply is shown as a toast when the screen opens.
		assertEquals("车位不存在", toast());
	}

	@Test
	public void bookAVisitor() throws Exception {
		services("4", 0);
		assertTrue(click(R.id.rl_visitor) instanceof VisitorsBookingActivity);
		// Two bookings are listed before the new one is added.
		assertEquals(2, ((ListView) view(R.id.lv_visitor_booking)).getChildCount());
		assertTrue(click(R.id.nav_tv_right) instanceof FillInVisitorInfoActivity);
		// The checks come in order: the name is tested first, then the time.
		click(R.id.btn_submit_visitor_addition);
		assertEquals("请填写访客姓名", toast());
		type(R.id.et_visitor_name_visitor_addition, "赵六");
		click(R.id.btn_submit_visitor_addition);
		assertEquals("请选择来访时间", toast());
		// The time is typed into its view rather than chosen through a picker.
		type(R.id.tv_time_visitor_addition, "2024-06-08 09:30");
		assertTrue(click(R.id.btn_submit_visitor_addition) instanceof VisitorInfoActivity);
		assertEquals("赵六", text(R.id.tv_visitor_name_visitor_info));
		// The new booking is stored as vsid 3 for family 1.
		assertEquals("1", row("visitors", "vsid", "3").get("familyid").getAsString());
		// the pass code holds the record the guard's scan reads
		String url = ((CallBackMsgModule.DataBean) top().getIntent().getSerializableExtra("bean")).getQrcodeurl();
		// The QR image is fetched from its URL and decoded with ZXing. The decoded text must hold
		// the new vsid and the visitor's name.
		BufferedImage img = ImageIO.read(new URL(url));
		int w = img.getWidth(), h = img.getHeight();
		// getRGB with scansize w returns the pixels row by row, w per row, which is the layout
		// RGBLuminanceSource reads.
		String pass = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText();
		assertTrue(pass.contains("\"vsid\":\"3\"") && pass.contains("赵六"));

		click(R.id.nav_back);
		ListView list = view(R.id.lv_visitor_booking);
		// Back on the list, 3 bookings are shown, and the first row is the new one, as its detail
		// confirms.
		assertEquals(3, list.getChildCount());
		list.getChildAt(0).performClick();
		assertTrue(run() instanceof VisitorInfoActivity);
		assertEquals("赵六", text(R.id.tv_visitor_name_visitor_info));
		assertEquals("2024-06-08 09:30", text(R.id.tv_visit_time_visitor_info));
	}

}
