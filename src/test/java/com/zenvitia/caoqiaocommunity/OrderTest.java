/*
 * Drives the order screens through the app's activities and then checks both the rows on screen
 * and the records in the server store. Helpers find the list of the visible tab, find a row by the
 * text of its order number, and read the row's status label. With these, each test taps a button
 * on a row and compares the state before and after. Every test here logs in as user 4 and works on
 * the fixed order numbers declared at the top.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvitia.caoqiaocommunity.activity.mylife.SuccessActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsCommentActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.BookOrderDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.CommentActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.OrderListActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.ReturnGoodsActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.UnpaidOrderDetailActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tall screen, so that every row of a list page is laid out. */
@Config(qualifiers = "h1600dp")
public class OrderTest extends AppTest {
	/**
	 * These are matched exactly against the order-number label of a row, so a stray character
	 * makes row() fail. BOOKED and BOOKING_DONE are bookings: they open BookOrderDetailActivity
	 * and are commented as seller comments, not goods comments.
	 */
	private static final String UNPAID = "202403100900001", TO_RECEIVE = "202403081530002", DONE = "202403011100003",
			CANCELLED = "202402252000004", COIN = "20240305120000007", BOOKED = "Y20240311001", BOOKING_DONE = "Y20240302002";

	/**
	 * The store is keyed by orderid, not by the shown order number. The tests pair the two through
	 * their asserts: cancelling UNPAID is checked on orderid 1, receiving TO_RECEIVE on 2, DONE on
	 * 3 and COIN on 7.
	 */
	private JsonObject order(String id) {
		return server.store.get("orders", "orderid", id, "no order");
	}

	/**
	 * Bookings are kept in their own table and keyed by id. For example, BOOKED is checked as Y1
	 * and BOOKING_DONE as Y2.
	 */
	private JsonObject booking(String id) {
		return server.store.get("bookings", "id", id, "no booking");
	}

	/** The list of the tab shown (each tab's fragment has its own). */
	private ListView orders() {
		// The search starts from the decor view instead of using findViewById, because every tab's
		// fragment holds a list with the same id. Only the visible one may be returned.
		return (ListView) find(top().getWindow().getDecorView(), R.id.listView);
	}

	/**
	 * A depth-first search that drops any subtree that is not shown. Hidden tab fragments are
	 * therefore skipped even though they contain a view with the wanted id.
	 */
	private static View find(View v, int id) {
		if (!v.isShown()) return null;
		if (v.getId() == id) return v;
		// The children of an AdapterView are list rows, not page layout, so the search does not go
		// into them. A row containing a matching id cannot be returned by mistake.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The row of the shown list with this order number. */
	private View row(String orderNo) {
		ListView list = orders();
		// Only rows that are laid out as children are scanned. The tall screen set on the class
		// keeps a whole page of rows attached.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (orderNo.equals(((TextView) row.findViewById(R.id.tv_order_no_item_order_list)).getText().toString())) return row;
		}
		// The failure message carries the list's texts, so a missing row shows what the list held
		// instead.
		throw new AssertionError("no row " + orderNo + " in " + Host.texts(list));
	}

	private Activity tap(View v) {
		v.performClick();
		// run() lets whatever the click posted complete and returns the activity it reports.
		// Callers can then assert which screen opened.
		return run();
	}

	private String status(String orderNo) {
		return ((TextView) row(orderNo).findViewById(R.id.tv_order_status_item_order_list)).getText().toString();
	}


	@Test
	public void ordersAreListedUnderTheTabOfTheirStatePageByPage() {
		login("4");
		open(OrderListActivity.class, null);
		// The search is sent through the editor's search action, not a button. In the store data
		// only TO_RECEIVE matches, so the list has 1 row.
		type(R.id.et_search, "鸡蛋");
		((EditText) view(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		run();
		assertEquals(1, orders().getAdapter().getCount());
		assertEquals("待收货", status(TO_RECEIVE));
		type(R.id.et_search, "没有这样的订单");
		((EditText) view(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		run();
		assertEquals(0, orders().getAdapter().getCount());
		type(R.id.et_search, "");

		// The unfinished tab mixes goods orders and bookings, 4 rows in all. Together with the 3
		// finished rows this gives the 7 that the all tab reaches after its second page.
		click(R.id.rb_unfinished_orderlist);
		assertEquals(4, orders().getAdapter().getCount());
		assertEquals("待付款", status(UNPAID));
		assertEquals("待收货", status(COIN));
		assertEquals("未完成", status(BOOKED));
		click(R.id.rb_finished_orderlist);
		assertEquals(3, orders().getAdapter().getCount());
		assertEquals("已取消", status(CANCELLED));
		assertEquals("已完成", status(BOOKING_DONE));

		click(R.id.rb_all_orderlist);
		// The all tab's first page shows 5 of the 7 rows.
		assertEquals(5, orders().getAdapter().getCount());
		// a pull-up without network skips no page: the next one asks for the same page again
		network(false);
		pullUp((View) orders().getParent());
		network(true);
		pullUp((View) orders().getParent());
		// The count is 5 from page one plus 2 from page two. If the failed pull-up had moved the
		// page counter on, page two would have been skipped and the count would stay 5.
		assertEquals(7, orders().getAdapter().getCount());
		// Switching to another tab and back reloads the all tab from its first page, so it holds 5
		// rows again and not 7.
		click(R.id.rb_unfinished_orderlist);
		click(R.id.rb_all_orderlist);
		assertEquals(5, orders().getAdapter().getCount());
		pullUp((View) orders().getParent());
		tap(row(UNPAID).findViewById(R.id.btn_command_two_item_order_list));
		dialogClick("确定");
		assertEquals("已取消", status(UNPAID));
		// A second page was loaded just before, but after the cancel the list holds 5 rows. So the
		// cancel reloads the list from page one, which also shows UNPAID's new status.
		assertEquals(5, orders().getAdapter().getCount());

		// The top activity is recreated the same way a configuration change recreates it.
		// Afterwards exactly one tab fragment may be visible, and the all tab must still show its
		// first page.
		host.stack.get(host.stack.size() - 1).recreate();
		run();
		int shown = 0;
		for (Fragment f : ((OrderListActivity) top()).getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) shown++;
		}
		assertEquals(1, shown);
		assertEquals(5, orders().getAdapter().getCount());
	}

	@Test
	public void goodsOrdersAreCancelledReceivedAndBoughtAgain() {
		login("4");
		open(OrderListActivity.class, null);
		// The second command button of an unpaid row cancels it after the dialog is confirmed. The
		// store then holds orderstatus 4 for that order.
		tap(row(UNPAID).findViewById(R.id.btn_command_two_item_order_list));
		dialogClick("确定");
		assertEquals("取消成功", toast());
		assertEquals("4", order("1").get("orderstatus").getAsString());
		assertEquals("已取消", status(UNPAID));

		// Tapping the row itself, not one of its buttons, opens the detail screen. For an order
		// waiting for delivery, the detail's pay button confirms receipt and returns to the list,
		// and the store moves the order to status 9.
		assertEquals(UnpaidOrderDetailActivity.class, tap(row(TO_RECEIVE)).getClass());
		assertEquals("订单号：" + TO_RECEIVE, text(R.id.tv_orderdetail_ordernum));
		assertEquals("￥61.00", text(R.id.tv_orderdetail_totalmon));
		assertEquals(OrderListActivity.class, click(R.id.btn_unpaid_gopay).getClass());
		assertEquals("确认收货成功", toast());
		assertEquals("9", order("2").get("orderstatus").getAsString());

		// On the UNPAID row, now cancelled, the first command button buys the same goods again.
		// The store gains a new order with status 2, and the unpaid detail of that new order
		// opens.
		assertEquals(UnpaidOrderDetailActivity.class, tap(row(UNPAID).findViewById(R.id.btn_command_one_item_order_list)).getClass());
		// The newest order is taken as the last element of the orders table, so this relies on new
		// orders being appended at the end.
		JsonObject again = server.store.table("orders").get(server.store.table("orders").size() - 1).getAsJsonObject();
		assertEquals("2", again.get("orderstatus").getAsString());
		assertEquals("草桥香米5kg", again.getAsJsonArray("orderdetails").get(0).getAsJsonObject().get("goodsname").getAsString());
		assertEquals("订单未支付!", text(R.id.tv_orderdetail_state));
		assertEquals("订单号：" + again.get("ordercode").getAsString(), text(R.id.tv_orderdetail_ordernum));
	}

	@Test
	public void bookingsAndCoinOrdersOpenTheirOwnDetails() {
		login("4");
		open(OrderListActivity.class, null);
		// A booking row opens its own detail screen, not the goods detail screen.
		assertEquals(BookOrderDetailActivity.class, tap(row(BOOKED)).getClass());
		assertEquals("草桥小吃店", text(R.id.tv_store_name_book_order_detail));
		assertEquals("四位，靠窗", text(R.id.tv_order_remark_book_order_detail));
		// Confirming the booking stores status 2 for it. The same button then changes its label to
		// offer a comment.
		click(R.id.btn_book_order_detail);
		dialogClick("确定");
		assertEquals("确认成功", toast());
		assertEquals("2", booking("Y1").get("status").getAsString());
		assertEquals("已完成！", text(R.id.tv_order_status_book_order_detail));
		assertEquals("去评价", text(R.id.btn_book_order_detail));

		// Finishing the booking detail goes back to the list. There the coin order opens the goods
		// detail screen, which shows the points used, and paying it stores status 9.
		top().finish();
		run();
		assertEquals(UnpaidOrderDetailActivity.class, tap(row(COIN)).getClass());
		assertEquals("100 分", text(R.id.tv_me_coindetail_used));
		click(R.id.btn_unpaid_gopay);
		assertEquals("9", order("7").get("orderstatus").getAsString());
	}

	@Test
	public void aFinishedOrderIsCommentedWithAPictureAndTheCommentShows() throws Exception {
		// External storage is mounted and a picture is copied into the public pictures folder, so
		// the album picker has an image to list.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The source path is relative and so is resolved against the working directory of the test
		// run.
		Files.copy(new File("stubs/server/files/pic4.png").toPath(), new File(pictures, "veg.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		login("4");
		open(OrderListActivity.class, null);
		click(R.id.rb_finished_orderlist);
		assertEquals(CommentActivity.class, tap(row(DONE).findViewById(R.id.btn_command_one_item_order_list)).getClass());
		click(R.id.rb_good_comment_order_item);
		click(R.id.btn_submit_comment_activity);
		// Choosing a rating alone is not enough: an empty text is refused with a toast and nothing
		// is submitted.
		assertEquals("请填写评价内容", toast());

		type(R.id.et_content_comment_order_item, "青菜很新鲜");
		click(R.id.iv_comment_order_item_pic_one);
		Activity picker = dialogClick("从手机相册选择");
		AdapterView<?> grid = gridOf(picker.getWindow().getDecorView());
		// The cell at position 1 of the album grid is chosen. Afterwards the picker closes and the
		// comment screen is back on top.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(CommentActivity.class, run().getClass());
		assertEquals(SuccessActivity.class, click(R.id.btn_submit_comment_activity).getClass());
		// The comment flag is stored on order 3, which is DONE.
		assertEquals("1", order("3").get("commentflag").getAsString());

		// The comment must also appear on the goods side. Goods 7 has one comment, its text is
		// stored, and its image URL starts with the server base, which means the picture was
		// uploaded rather than kept as a local path.
		open(GoodsCommentActivity.class, new Intent().putExtra("goodsid", "7"));
		assertEquals("1", text(R.id.tv_commentsnum_goods_comment));
		JsonObject comment = server.store.all("goodscomments", "goodsid", "7").get(0);
		assertEquals("青菜很新鲜", comment.get("gctext").getAsString());
		assertTrue(comment.getAsJsonArray("imgarr").get(0).getAsString().startsWith(server.base()));
		assertTrue(Host.texts(top()).contains("青菜很新鲜"));

		open(OrderListActivity.class, null);
		click(R.id.rb_finished_orderlist);
		// A booking is commented as a seller comment. The stored comment belongs to seller 2.
		tap(row(BOOKING_DONE).findViewById(R.id.btn_command_one_item_order_list));
		click(R.id.rb_medium_comment_order_item);
		type(R.id.et_content_comment_order_item, "咖啡一般");
		assertEquals(SuccessActivity.class, click(R.id.btn_submit_comment_activity).getClass());
		assertEquals("1", booking("Y2").get("commentflag").getAsString());
		JsonObject sellerComment = server.store.all("sellercomments", "sctext", "咖啡一般").get(0);
		assertEquals("2", sellerComment.get("sid").getAsString());

		open(OrderListActivity.class, null);
		// TO_RECEIVE is received first so that it moves to the finished tab and can be commented.
		// It holds two goods, so the comment list has two rows, and each row gets its own rating
		// and text.
		tap(row(TO_RECEIVE));
		click(R.id.btn_unpaid_gopay);
		click(R.id.rb_finished_orderlist);
		tap(row(TO_RECEIVE).findViewById(R.id.btn_command_one_item_order_list));
		ListView items = view(R.id.lv_comment_list_comment_activity);
		for (int i = 0; i < 2; i++) {
			items.getChildAt(i).findViewById(R.id.rb_good_comment_order_item).performClick();
			((TextView) items.getChildAt(i).findViewById(R.id.et_content_comment_order_item)).setText("好吃" + i);
		}
		// Only one picture is picked. The asserts below expect it on the first goods' comment and
		// an empty image array on the second.
		click(R.id.iv_comment_order_item_pic_one);
		picker = dialogClick("从手机相册选择");
		grid = gridOf(picker.getWindow().getDecorView());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		run();
		// SuccessActivity takes the place of the comment screen, so the stack size after
		// submitting equals the size before.
		int stackBefore = host.stack.size();
		assertEquals(SuccessActivity.class, click(R.id.btn_submit_comment_activity).getClass());
		assertEquals(stackBefore, host.stack.size());
		JsonObject first = server.store.all("goodscomments", "gctext", "好吃0").get(0);
		assertTrue(first.getAsJsonArray("imgarr").get(0).getAsString().startsWith(server.base()));
		assertEquals(0, server.store.all("goodscomments", "gctext", "好吃1").get(0).getAsJsonArray("imgarr").size());
	}

	/**
	 * Returns the first AdapterView found in depth-first order, or null if there is none. Unlike
	 * find(), it ignores ids and whether views are shown.
	 */
	private static AdapterView<?> gridOf(View v) {
		if (v instanceof AdapterView) return (AdapterView<?>) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = gridOf(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aReturnIsRecordedOnTheOrderAndAnEmptyReasonRefused() {
		login("4");
		open(OrderListActivity.class, null);
		// The second command button of a row waiting for delivery opens the return screen, not a
		// cancel dialog.
		assertEquals(ReturnGoodsActivity.class, tap(row(TO_RECEIVE).findViewById(R.id.btn_command_two_item_order_list)).getClass());
		// An empty return reason is refused with a toast.
		click(R.id.btn_submit);
		assertEquals("请填写退货原因", toast());
		type(R.id.et_reason_return_goods, "鸡蛋碎了两个");
		assertEquals(OrderListActivity.class, click(R.id.btn_submit).getClass());
		assertEquals("申请成功", toast());
		// An accepted return stores status 11 and the typed reason on order 2.
		assertEquals("11", order("2").get("orderstatus").getAsString());
		assertEquals("鸡蛋碎了两个", order("2").get("backreason").getAsString());
		// A returned order is listed under the cancelled tab with a returning status.
		click(R.id.rb_cancelled_orderlist);
		assertEquals("退货中", status(TO_RECEIVE));
	}
}
