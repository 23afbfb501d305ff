/*
 * Robolectric tests of the mall and booking screens. They cover the portal banner, ads, paging and
 * cart badge; the goods list by category, sort, search, price range and special offers, including
 * a pull that fails offline; goods detail favourites, cart and comments; cart counts and totals;
 * orders, receiver details and payment; and booking a seller's service online. Results are checked
 * both on screen and in the server store's tables: "orders", "cart", "favorites" and "bookings".
 * Each test logs in itself. rowText reads the list's laid-out children, so its row numbers are
 * child positions and not adapter positions.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvitia.caoqiaocommunity.activity.AroundDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.OnlineYuyueActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.CartActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.FillInReceiveInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsCommentActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListSpecialSaleActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.OrderConfirmActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChoosePayMethodActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.OrderListActivity;
import com.zenvitia.caoqiaocommunity.module.MallGoodsListModule;
import com.zenvitia.caoqiaocommunity.module.OrderListModule.DataBean.SsBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MallTest extends AppTest {

	private ListView list(int id) {
		// The generic view() call returns the view already typed as a ListView.
		return view(id);
	}

	private String rowText(int listId, int row, int textId) {
		// getChildAt gives only attached rows; it returns null past the visible ones, so this
		// works only for the rows on screen.
		return ((android.widget.TextView) list(listId).getChildAt(row).findViewById(textId)).getText().toString();
	}

	private List<JsonObject> rows(String table, String field, String value) {
		return server.store.all(table, field, value);
	}

	private JsonObject lastOrder() {
		// Orders are appended to the table, so the last element is the order just placed.
		return server.store.table("orders").get(server.store.table("orders").size() - 1).getAsJsonObject();
	}

	private String goodsName(int row) {
		// Reads the adapter's item instead of a child view, so it works for rows that have
		// scrolled off screen.
		return ((MallGoodsListModule.DataBean) list(R.id.lv_goodslist).getAdapter().getItem(row)).getGoodsname();
	}

	/** Scrolls a list to its end and pulls up its refresh layout. */
	private void pullUpAtEnd(int listId, int refreshId) {
		// Selecting the last position and running pending work first puts the list at its end, so
		// the pull-up counts as a request for more rows.
		list(listId).setSelection(list(listId).getCount() - 1);
		run();
		pullUp(refreshId);
	}

	/** Pulls up a list once with the network gone, and once with it back. */
	private void pullUpOfflineThenOnline(int listId, int refreshId) {
		// With the network off, the pull must fail with a toast; the second pull, with the network
		// back, must still load the page the failed pull lost.
		network(false);
		pullUpAtEnd(listId, refreshId);
		assertEquals("网络断开", toast());
		network(true);
		pullUpAtEnd(listId, refreshId);
	}

	private void search(String keyword) {
		EditText box = view(R.id.et_search);
		// Sets the text and fires the search action directly, without any keystrokes.
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		run();
	}

	private void priceRange(String low, String high) {
		click(R.id.rb_filter_goodslist);
		// The price dialog is taken as the most recently shown dialog, so it must be the last one
		// opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_low_price_range)).setText(low);
		((EditText) d.findViewById(R.id.et_high_price_range)).setText(high);
		d.findViewById(R.id.tv_confirm_price_range).performClick();
		run();
	}


	@Test
	public void mallPageShowsBannerAdsGoodsPageByPageAndTheCartCount() {
		login("4");
		open(MainActivity.class, null);
		click(R.id.rb_mall);
		ViewGroup banner = view(R.id.convenientbanner_mall);
		assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
		assertEquals("美食城", text(R.id.tv_ads_mall_0));
		assertEquals("2", text(R.id.tv_nav_cart_num));
		assertEquals(5, list(R.id.lv_goodslist_mall).getAdapter().getCount());
		assertEquals("手工芝麻饼", rowText(R.id.lv_goodslist_mall, 0, R.id.tv_item_name_goodslist));

		ScrollView scroll = view(R.id.sv_mall_portal);
		// Scrolls the portal to the bottom of its content so the pull-up on the recommended list
		// loads page 2 (5 to 8 goods).
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pullUp(R.id.srl_swipyRefreshLayout_mall_rec);
		assertEquals(8, list(R.id.lv_goodslist_mall).getAdapter().getCount());

		// The ad at index 5 belongs to an ended activity and only shows a toast, while ad 0 opens
		// a goods list of 2.
		click(R.id.iv_ads_mall_5);
		assertEquals("此活动已结束", toast());
		click(R.id.iv_ads_mall_0);
		assertEquals(GoodsListActivity.class, top().getClass());
		assertEquals(2, list(R.id.lv_goodslist).getAdapter().getCount());
	}

	@Test
	public void goodsBrowsedByCategoryAndSortAndSpecialOffers() {
		login("4");
		open(GoodsListActivity.class, new Intent().putExtra("CATEGORY_ID_TAG", "1"));
		assertEquals(4, list(R.id.lv_goodslist).getAdapter().getCount());
		assertEquals("手工芝麻饼", rowText(R.id.lv_goodslist, 0, R.id.tv_item_name_goodslist));

		click(R.id.rb_sort_goodslist);
		dialogClick("价格");
		assertEquals("五香瓜子", rowText(R.id.lv_goodslist, 0, R.id.tv_item_name_goodslist));
		// Sorted by price, the first good is 五香瓜子; tapping it reports zero stock.
		list(R.id.lv_goodslist).getChildAt(0).performClick();
		assertEquals("抱歉，库存已经为0", toast());

		click(R.id.rb_category_goodslist);
		dialogClick("清洁");
		assertEquals(2, list(R.id.lv_goodslist).getAdapter().getCount());

		open(GoodsListSpecialSaleActivity.class, new Intent().putExtra("actName", "年货节"));
		assertEquals(2, list(R.id.lv_goodslist_special_sale).getAdapter().getCount());
		assertEquals("￥19.90", rowText(R.id.lv_goodslist_special_sale, 0, R.id.tv_item_current_price_goodslist));
	}

	@Test
	public void laterPagesKeepTheSortAndSurviveAFailedPullWhileSearchesAndRangesStartAgain() {
		login("4");
		open(GoodsListActivity.class, null);
		assertEquals(5, list(R.id.lv_goodslist).getAdapter().getCount());
		pullUpOfflineThenOnline(R.id.lv_goodslist, R.id.srl_swipyRefreshLayout_goods_list);
		// 8 rows after the offline and then online pulls show that the failed pull neither added
		// rows nor skipped a page.
		assertEquals(8, list(R.id.lv_goodslist).getAdapter().getCount());

		click(R.id.rb_sort_goodslist);
		dialogClick("价格");
		pullUpAtEnd(R.id.lv_goodslist, R.id.srl_swipyRefreshLayout_goods_list);
		assertEquals(8, list(R.id.lv_goodslist).getAdapter().getCount());
		// Rows 5 and 7 come from page 2, so they check that the next page keeps the price sort.
		assertEquals("土鸡蛋30枚", goodsName(5));
		assertEquals("花生油5L", goodsName(7));

		search("饼");
		assertEquals(1, list(R.id.lv_goodslist).getAdapter().getCount());
		search("");
		pullUpAtEnd(R.id.lv_goodslist, R.id.srl_swipyRefreshLayout_goods_list);
		// A lone "." is not a valid price and is refused with a toast.
		priceRange(".", "30");
		assertEquals("请正确输入价格", toast());
		priceRange("10", "30");
		// The price range starts again from the first page, giving 3 matches instead of adding to
		// the rows loaded before.
		assertEquals(3, list(R.id.lv_goodslist).getAdapter().getCount());
		assertEquals("手工芝麻饼", goodsName(0));

		// Tags every good with the sale name, so the special-sale list has enough goods to page.
		for (JsonElement g : server.store.table("goods")) g.getAsJsonObject().addProperty("actname", "年货节");
		open(GoodsListSpecialSaleActivity.class, new Intent().putExtra("actName", "年货节"));
		assertEquals(5, list(R.id.lv_goodslist_special_sale).getAdapter().getCount());
		pullUpOfflineThenOnline(R.id.lv_goodslist_special_sale, R.id.srl_swipyRefreshLayout);
		assertEquals(8, list(R.id.lv_goodslist_special_sale).getAdapter().getCount());
	}

	@Test
	public void goodsDetailFavouriteAddToCartAndComments() {
		login("4");
		open(GoodsDetailActivity.class, new Intent().putExtra("gid", "2"));
		assertEquals("手工芝麻饼", text(R.id.tv_goods_name_goods_detail));
		assertEquals("￥12.50", text(R.id.tv_current_price_goods_detail));
		ViewGroup banner = view(R.id.convenientbanner_goods_detail);
		assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());

		click(R.id.cb_favorite_nav_goods_detail);
		assertEquals("收藏成功!", toast());
		// The favourite row stores the goods name along with its id.
		assertEquals("手工芝麻饼", rows("favorites", "goodsid", "2").get(0).get("goodsname").getAsString());

		click(R.id.tv_add_to_cart_goods_detail);
		assertEquals("加入购物车成功！", toast());
		assertEquals("3", text(R.id.tv_cart_num_nav_goods_detail));
		// The badge and the first cart row for goods 2 both read 3 after one add; the portal
		// showed 2 before.
		assertEquals("3", rows("cart", "goodsid", "2").get(0).get("goodscount").getAsString());

		assertEquals(GoodsCommentActivity.class, click(R.id.rl_comment_goods_detail).getClass());
		assertEquals("3", text(R.id.tv_commentsnum_goods_comment));
		assertEquals("1", text(R.id.tv_lowlevel_goods_comment));
		click(R.id.ll_lowlevel_goods_comment);
		assertEquals(1, list(R.id.lv_goods_comment).getAdapter().getCount());
		assertEquals("送到时碎了", rowText(R.id.lv_goods_comment, 0, R.id.tv_item_content_good_comment));
	}

	@Test
	public void cartCountsChangeOnTheServerAndTotalsFollow() {
		login("4");
		open(CartActivity.class, null);
		click(R.id.btn_count_cart_sc);
		// Checking out with nothing ticked is refused with a toast.
		assertEquals("请选择商品！", toast());

		ListView cart = list(R.id.lv_goods_list_cart_sc);
		cart.getChildAt(0).findViewById(R.id.cb_is_checked_cart).performClick();
		// Ticking row 0 totals 25.0, two goods at 12.50; one add makes the server count 3 and the
		// total 37.5 (3 × 12.5).
		assertEquals("合计：￥25.0", text(R.id.tv_sum_price_cart));
		cart.getChildAt(0).findViewById(R.id.btn_add_asview).performClick();
		run();
		assertEquals("3", rows("cart", "cartid", "1").get(0).get("goodscount").getAsString());
		assertEquals("合计：￥37.5", text(R.id.tv_sum_price_cart));
		assertEquals("结算(3)", text(R.id.btn_count_cart_sc));

		assertEquals(OrderConfirmActivity.class, click(R.id.btn_count_cart_sc).getClass());
		// The confirm screen shows the same 37.5 with two decimals.
		assertEquals("￥37.50", text(R.id.tv_total_money_order_confirm));
	}

	@Test
	public void cartChecksStayWithTheirGoodsAndCoinsNeedEveryGoodToTakeThem() {
		login("4");
		// Adds goods 4 and 7 at count 1, so the cart has three rows for user 4.
		server.store.table("cart").add(JsonParser.parseString("{cartid: '2', userid: '4', goodsid: '4', goodscount: '1'}"));
		server.store.table("cart").add(JsonParser.parseString("{cartid: '3', userid: '4', goodsid: '7', goodscount: '1'}"));
		open(CartActivity.class, null);
		ListView cart = list(R.id.lv_goods_list_cart_sc);
		click(R.id.cb_choose_all_cart_sc);
		// Ticking all, then unticking row 1 (goods 4), leaves 25.0 + 6.5 = 31.5 over 3 items.
		cart.getChildAt(1).findViewById(R.id.cb_is_checked_cart).performClick();
		assertEquals("合计：￥31.5", text(R.id.tv_sum_price_cart));
		assertEquals("结算(3)", text(R.id.btn_count_cart_sc));

		for (int i = 0; i < 2; i++) {
			// Two minus taps take row 0 from 2 to 0, which removes its cart row on the server; the
			// rows then shift up.
			cart.getChildAt(0).findViewById(R.id.btn_sub_asview).performClick();
			run();
		}
		assertEquals(0, rows("cart", "cartid", "1").size());
		// 6.5 remains, showing the tick stayed with goods 7 after the shift and did not move to
		// goods 4, which is now at position 0.
		assertEquals("合计：￥6.5", text(R.id.tv_sum_price_cart));

		click(R.id.cb_choose_all_cart_sc);
		assertEquals(OrderConfirmActivity.class, click(R.id.btn_count_cart_sc).getClass());
		// With all goods ticked, the confirm screen keeps ll_mall_orderconfirm_continer hidden.
		assertEquals(View.GONE, view(R.id.ll_mall_orderconfirm_continer).getVisibility());
	}

	@Test
	public void orderPlacedFromTheCartLeavesItAndStaysUnpaid() {
		login("4");
		open(CartActivity.class, null);
		list(R.id.lv_goods_list_cart_sc).getChildAt(0).findViewById(R.id.cb_is_checked_cart).performClick();
		click(R.id.btn_count_cart_sc);
		assertEquals("收货地址：草桥小区1幢1单元101室", text(R.id.tv_receiver_address_order_confirm));

		assertEquals(ChooseHouseActivity.class, click(R.id.rl_choose_receiver_info).getClass());
		ListView houses = list(R.id.lv_houses_list);
		// Picking the second house returns to the confirm screen with that house as the address.
		houses.getChildAt(1).performClick();
		assertEquals(OrderConfirmActivity.class, run().getClass());
		assertEquals("收货地址：草桥小区3幢2单元502室", text(R.id.tv_receiver_address_order_confirm));

		click(R.id.tv_orderconfirm_commit);
		// Committing before a payment method and a delivery method are chosen is refused.
		assertEquals("请选择支付方式和收货方式", toast());
		click(R.id.rb_pay_online_order_confirm);
		click(R.id.rb_goods_2_site_order_confirm);
		assertEquals(ChoosePayMethodActivity.class, click(R.id.tv_orderconfirm_commit).getClass());
		// The new order has status "2" and total 25.00, and the ordered goods have left user 4's
		// cart.
		JsonObject order = lastOrder();
		assertEquals("2", order.get("orderstatus").getAsString());
		assertEquals("25.00", order.get("totalprice").getAsString());
		assertEquals("草桥小区3幢2单元502室", order.get("receiveaddress").getAsString());
		assertEquals(0, rows("cart", "userid", "4").size());

		click(R.id.ll_mall_alipay);
		// Alipay fails with a toast; after WeChat Pay the order's status is still "2".
		assertEquals("支付失败", toast());
		click(R.id.ll_mall_wxpay);
		assertEquals("2", lastOrder().get("orderstatus").getAsString());
	}

	@Test
	public void anotherResidentFillsInTheReceiverAndAnEmptyNameIsRefused() {
		// Resident 5 buying goods 7 directly is sent to fill in the receiver details first.
		login("5");
		open(GoodsDetailActivity.class, new Intent().putExtra("gid", "7"));
		assertEquals(FillInReceiveInfoActivity.class, click(R.id.tv_buy_goods_goods_detail).getClass());
		type(R.id.et_phone_no_fillinreceiveinfo, "13900000009");
		click(R.id.btn_next_fillinreceiveinfo);
		// A phone number without a name is refused.
		assertEquals("请输入收货人姓名", toast());

		type(R.id.et_receiver_name_fillinreceiveinfo, "王五");
		click(R.id.rl_choose_area_fillinreceiveinfo);
		dialogClick("草桥新村");
		type(R.id.et_address_fillinreceiveinfo, "5幢302");
		assertEquals(OrderConfirmActivity.class, click(R.id.btn_next_fillinreceiveinfo).getClass());
		assertEquals("收货人：王五 13900000009", text(R.id.tv_receiver_name_tel_order_confirm));
		click(R.id.rb_pay_online_order_confirm);
		click(R.id.rb_goods_4_taking_order_confirm);
		click(R.id.tv_orderconfirm_commit);
		JsonObject order = lastOrder();
		assertEquals("王五", order.get("rname").getAsString());
		// The stored address is the typed detail followed by the chosen area name.
		assertEquals("5幢302草桥新村", order.get("receiveaddress").getAsString());
		assertEquals("6.50", order.get("totalprice").getAsString());
	}

	@Test
	public void aBookingTimeIsTakenBeforeTheSellersHoursHaveLoaded() {
		login("4");
		// The screen opens while offline, so the seller's hours never load; the date and time must
		// still be accepted once the network is back.
		network(false);
		open(OnlineYuyueActivity.class, new Intent().putExtra("sid", "1"));
		network(true);
		click(R.id.tv_yuyue_date);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		// Only the time part is checked, because the date is whatever the picker's default was.
		assertTrue(text(R.id.tv_yuyue_date).endsWith(" 10:30"));
	}

	@Test
	public void aSellersServiceIsBookedOnlineAndListedInMyOrders() {
		login("4");
		open(AroundDetailActivity.class, new Intent().putExtra("sidFlag", "1"));
		assertEquals(OnlineYuyueActivity.class, click(R.id.btn_yuyue).getClass());
		// The name field starts filled in with 张三; emptying it makes the submit fail.
		assertEquals("张三", text(R.id.et_yuyue_name));
		type(R.id.et_yuyue_name, "");
		click(R.id.btn_render);
		assertEquals("提交失败", toast());

		type(R.id.et_yuyue_name, "张先生");
		type(R.id.et_other_request, "两位");
		click(R.id.btn_render);
		assertEquals("提交成功", toast());
		// The booking is found by the new name, and it records the seller id and the remark.
		JsonObject booking = rows("bookings", "displayname", "张先生").get(0);
		assertEquals("1", booking.get("sid").getAsString());
		assertEquals("两位", booking.get("remark").getAsString());

		open(OrderListActivity.class, null);
		ListView orders = list(R.id.listView);
		boolean listed = false;
		for (int i = 0; i < orders.getAdapter().getCount(); i++) {
			Object o = orders.getAdapter().getItem(i);
			// Scans every adapter item, since bookings appear as SsBean entries; they are matched
			// on the booking's reserve1 value.
			listed |= o instanceof SsBean && ((SsBean) o).getReserve1().equals(booking.get("reserve1").getAsString());
		}
		assertTrue(listed);
	}
}
