/*
 * Robolectric tests that walk the life section of the app through its real screens: the portal,
 * notices, discounts and vouchers, nearby sellers with their categories, search, paging,
 * favourites and map, seller comments, and the community dream news, live and company lists. They
 * click and type into real views, then check what the screens show and what the test server's
 * store now holds. The helpers find the visible copy of a view id, because tabbed screens keep
 * their hidden fragments' views. They build adapter rows to tap or read, fire the keyboard search
 * action, and send fake drag gestures to a SwipyRefreshLayout.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.zenvitia.caoqiaocommunity.activity.AroundActivity;
import com.zenvitia.caoqiaocommunity.activity.AroundDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.CommunityDreamActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponListActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.DreamBusNewsListActivity;
import com.zenvitia.caoqiaocommunity.activity.DreamLiveDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.DreamNewsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.DreamNewsWebViewDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.MapShowActivity;
import com.zenvitia.caoqiaocommunity.activity.MyFavoriteActivity;
import com.zenvitia.caoqiaocommunity.activity.NoticeActivity;
import com.zenvitia.caoqiaocommunity.activity.NoticeDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.RecArticleTextActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.CommentListActivity;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeTest extends AppTest {
	@Before
	public void resident() {
		// Runs before each test, so every test starts as user "4" unless it logs in again;
		// favorites() also filters on userid "4", so the two must stay in step.
		login("4");
	}

	/** The shown view with the id (tabs keep their hidden fragments' views), else the first. */
	@SuppressWarnings("unchecked")
	private <V extends View> V shownView(int id) {
		// Gathers every view with this id in tree order, then prefers the first one that is shown;
		// it returns the first match when none is shown and null when there is none, which callers
		// do not check.
		List<View> all = new java.util.ArrayList<>();
		collect(top().getWindow().getDecorView(), id, all);
		for (View v : all) {
			if (v.isShown()) return (V) v;
		}
		return all.isEmpty() ? null : (V) all.get(0);
	}

	/**
	 * Depth-first walk that visits a view before its children; a match is still searched inside,
	 * so nested views with the same id are all collected.
	 */
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
		}
	}

	/** Taps row i of a list or grid of the top screen (its own row listener, else the list's). */
	private Activity tapRow(int listId, int i, int rowViewId) {
		AdapterView<?> list = shownView(listId);
		// The row is built fresh from the adapter instead of taken from the list's children, so
		// rows that have not been laid out can be tapped too.
		View row = list.getAdapter().getView(i, null, list);
		View target = rowViewId == 0 ? row : row.findViewById(rowViewId);
		// A row's own click listener, such as one on an inner layout, takes priority; otherwise
		// the list's item-click path runs with the position passed as both position and id.
		if (target.hasOnClickListeners()) target.performClick();
		else list.performItemClick(row, i, i);
		// Returns whatever run() returns, which the tests compare with the screen class that the
		// tap should open.
		return run();
	}

	private int rows(int listId) {
		AdapterView<?> list = shownView(listId);
		// A list with no adapter yet counts as zero rows rather than failing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private String rowText(int listId, int i, int textId) {
		AdapterView<?> list = shownView(listId);
		// Like tapRow, this reads a freshly built row view, so it works for any adapter position.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
	}

	private Activity search(int editId, String text) {
		type(editId, text);
		((TextView) view(editId)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return run();
	}

	/** Drags the refresh layout's content down (a pull from the top) or up (from the bottom). */
	private Activity pull(int layoutId, boolean fromBottom) {
		SwipyRefreshLayout l = view(layoutId);
		// Negative dy moves the finger upward, which is a pull from the bottom; positive dy is a
		// pull from the top, starting at mid-height.
		float y0 = l.getHeight() / 2f, dy = fromBottom ? -300 : 300;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Events are spaced 20 ms apart, and y follows y0 + dy·min(i,2)/2; for a height of 800
			// pulled from the bottom, that gives 400, 250, 100 and 100, so the up event lands
			// where the last move ended.
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, y0 + dy * Math.min(i, 2) / 2, 0));
		}
		return run();
	}

	private int favorites(String field, String id) {
		int n = 0;
		// Counts user 4's favourite rows whose field equals id; rows without that field are
		// skipped, so a duplicate saved favourite shows up as 2.
		for (JsonObject f : server.store.all("favorites", "userid", "4")) {
			if (f.has(field) && f.get(field).getAsString().equals(id)) n++;
		}
		return n;
	}

	private boolean shown(int id) {
		// Throws if no view with this id exists, because shownView then returns null.
		return shownView(id).isShown();
	}

	@Test
	public void lifePageShowsItsBlocksAndOpensARecommendedArticle() {
		open(MainActivity.class, null);
		click(R.id.rb_life);
		assertEquals("6月5日3幢电梯年检，停运半天，请走楼梯。", text(R.id.tv_new_notice_my_life_portal));
		assertEquals(7, rows(R.id.lv_discount_list));
		assertEquals(2, rows(R.id.lv_recommend_seller_list));
		assertEquals("美丽人生美发", rowText(R.id.lv_recommend_seller_list, 0, R.id.tv_item_name_wdsh_sy_tjsj));
		assertEquals(2, rows(R.id.lv_recommend_text_list));
		// A rowViewId of 0 taps the whole row; index 1 is the second recommended article.
		assertEquals(RecArticleTextActivity.class, tapRow(R.id.lv_recommend_text_list, 1, 0).getClass());
		assertEquals("垃圾分类指南", text(R.id.tv_title_rec_text));
		assertEquals("2024-05-15", text(R.id.tv_create_time_rec_text));
	}

	@Test
	public void noticesListNewestFirstAndOpenOne() {
		open(NoticeActivity.class, null);
		assertEquals(3, rows(R.id.listView));
		assertEquals(NoticeDetailActivity.class, tapRow(R.id.listView, 1, 0).getClass());
		assertEquals("端午节活动报名", text(R.id.tv_notice_detail_title));
		assertEquals("发布时间: 2024-05-28 10:30", text(R.id.tv_notice_detail_time));
		assertTrue(text(R.id.tv_notice_detail_content).startsWith("端午节包粽子活动开始报名"));
	}

	@Test
	public void discountsPageAndAClaimShowsInMyVouchers() {
		open(CouponListActivity.class, null);
		assertEquals(5, rows(R.id.listView));
		// Pulling from the bottom appends the next page (5 to 7), and pulling from the top reloads
		// only the first page (back to 5).
		pull(R.id.srl_swipyRefreshLayout, true);
		assertEquals(7, rows(R.id.listView));
		pull(R.id.srl_swipyRefreshLayout, false);
		assertEquals(5, rows(R.id.listView));

		assertEquals(CouponDetailActivity.class, tapRow(R.id.listView, 0, 0).getClass());
		assertEquals("小吃店早餐8.5折", text(R.id.tv_title_coupon_detail));
		assertEquals("草桥小吃店", text(R.id.tv_store_name_coupon_detail));
		assertEquals("4", text(R.id.tv_comment_num_coupon_detail));
		click(R.id.btn_get_coupon_detail);
		assertEquals("领取成功", toast());
		assertEquals("已领取", text(R.id.btn_get_coupon_detail));
		// The newest voucher for discount 1 is checked, since the store may already hold earlier
		// claims of it.
		List<JsonObject> mine = server.store.all("vouchers", "discountvid", "1");
		assertEquals("4", mine.get(mine.size() - 1).get("userid").getAsString());

		// the server remembers the claim: the detail opened again can't claim it twice
		open(CouponDetailActivity.class, new android.content.Intent().putExtra(CouponDetailActivity.VID_FLAG, "1"));
		assertEquals("已领取", text(R.id.btn_get_coupon_detail));
		open(CouponRecordActivity.class, null);
		assertTrue(Host.texts(top()).contains("小吃店早餐8.5折"));
	}

	@Test
	public void anEndedDiscountIsRefused() {
		// Overrides the resident set up by @Before.
		login("5");
		open(CouponDetailActivity.class, new android.content.Intent().putExtra(CouponDetailActivity.VID_FLAG, "5"));
		click(R.id.btn_get_coupon_detail);
		assertEquals("该优惠已过期", toast());
		assertEquals("领取", text(R.id.btn_get_coupon_detail));
		// The refused claim adds no voucher row, so the single row already stored for discount 5
		// is the only one.
		assertEquals(1, server.store.all("vouchers", "discountvid", "5").size());
	}

	@Test
	public void nearbySellersByCategoryDetailFavouriteAndMap() throws Exception {
		open(AroundActivity.class, null);
		assertEquals(1, rows(R.id.listView));
		click(R.id.rb_class);
		dialogClick("丽人");
		assertEquals(1, rows(R.id.listView));
		assertEquals("美丽人生美发", rowText(R.id.listView, 0, R.id.tv_title));

		// Row view rl_around_total has its own click listener, so tapRow clicks it instead of
		// using the list's item click.
		assertEquals(AroundDetailActivity.class, tapRow(R.id.listView, 0, R.id.rl_around_total).getClass());
		assertEquals("美丽人生美发", text(R.id.tv_coupon_name));
		assertEquals("010-67000004", text(R.id.tv_coupon_phone));
		click(R.id.nav_img_right);
		assertEquals(1, favorites("sellerid", "4"));

		assertEquals(MapShowActivity.class, click(R.id.ll_location).getClass());
		Object map = ((MapView) view(R.id.mv_caoqiao_addr)).getMap();
		// The map's markers list and each marker's position are read by reflection; one marker is
		// expected, at latitude 39.8593 within 1e-6.
		List<?> markers = (List<?>) ReflectionHelpers.getField(map, "markers");
		assertEquals(1, markers.size());
		com.baidu.mapapi.model.LatLng at = (com.baidu.mapapi.model.LatLng) ReflectionHelpers.getField(markers.get(0), "position");
		assertEquals(39.8593, at.latitude, 1e-6);
		open(MyFavoriteActivity.class, null);
		assertTrue(Host.texts(top()).contains("美丽人生美发"));
	}

	@Test
	public void nearbySellersPageOnPullUpKeepingTheirPlaceSortAndSearch() {
		JsonObject first = server.store.find("sellers", "sid", "1");
		// Adds nine copies of seller 1 with ids 101–109, names 小店1–小店9 and scores i·0.4 (0.4 up to
		// 3.6), so the list has enough rows for a second page of 5.
		for (int i = 1; i <= 9; i++) {
			JsonObject s = first.deepCopy();
			s.addProperty("sid", String.valueOf(100 + i));
			s.addProperty("sname", "小店" + i);
			s.addProperty("scoreoffive", String.valueOf(i * 4 / 10.0));
			server.store.table("sellers").add(s);
		}
		open(AroundActivity.class, null);
		ListView list = shownView(R.id.listView);
		assertEquals(5, rows(R.id.listView));
		list.setSelection(4);
		run();
		// Records the first visible row after scrolling, so the next assertion can prove that
		// loading more rows does not jump the list back to the top.
		int shown = list.getFirstVisiblePosition();
		pull(R.id.srl_swipyRefreshLayout, true);
		assertEquals(10, rows(R.id.listView));
		assertEquals(shown, list.getFirstVisiblePosition());

		// sorted by score, the next page goes on in that order
		click(R.id.rb_default);
		dialogClick("评分");
		assertEquals("草桥小吃店", rowText(R.id.listView, 0, R.id.tv_title));
		list.setSelection(4);
		run();
		pull(R.id.srl_swipyRefreshLayout, true);
		assertEquals(10, rows(R.id.listView));
		// 小店1 has the lowest added score (0.4), so the last row of the two pages holds it only if
		// page 2 kept the score order.
		assertEquals("小店1", rowText(R.id.listView, 9, R.id.tv_title));

		// a search's next page is the search's
		search(R.id.et_search, "草桥");
		assertEquals(3, rows(R.id.listView));
		// The search matched only 3 sellers, so pulling for more must ask for the search's next
		// page and find nothing, keeping 3 rows.
		pull(R.id.srl_swipyRefreshLayout, true);
		assertEquals("没有更多数据", toast());
		assertEquals(3, rows(R.id.listView));
	}

	@Test
	public void sellerSearchWithNoMatchShowsTheHint() {
		open(AroundActivity.class, null);
		search(R.id.et_search, "洗车");
		assertEquals("草桥洗车", rowText(R.id.listView, 0, R.id.tv_title));
		search(R.id.et_search, "火锅");
		assertTrue(shown(R.id.tv_hint));
	}

	@Test
	public void sellerCommentTabsFilterTheSameSeller() {
		open(AroundDetailActivity.class, new android.content.Intent().putExtra("sidFlag", "1"));
		assertEquals(CommentListActivity.class, click(R.id.ll_comment_list).getClass());
		assertEquals("全部（4）", text(R.id.rb_all_commentlist));
		assertEquals("好评（2）", text(R.id.rb_good_commentlist));
		assertEquals(4, rows(R.id.listView));
		click(R.id.rb_good_commentlist);
		assertEquals(2, rows(R.id.listView));
		// The bad-comment tab has the id rb_bad_goodslist on this screen.
		click(R.id.rb_bad_goodslist);
		assertEquals(1, rows(R.id.listView));
		assertEquals("今天的包子凉了", rowText(R.id.listView, 0, R.id.tv_comment_content));
	}

	@Test
	public void dreamNewsSearchOpenAndFavourite() {
		open(CommunityDreamActivity.class, null);
		assertEquals(3, rows(R.id.listView));
		search(R.id.et_dream_search, "图书");
		assertEquals(1, rows(R.id.listView));
		assertEquals(DreamNewsDetailActivity.class, tapRow(R.id.listView, 0, 0).getClass());
		assertEquals("标题：社区图书角开放", text(R.id.tv_news_detail_title));
		click(R.id.nav_img_right);
		assertEquals("收藏成功", toast());
		assertEquals(1, favorites("dnid", "2"));

		// opened from my favourites, then another one from the list: back on the first, its star still works
		open(MyFavoriteActivity.class, null);
		int row = 0;
		while (!rowText(R.id.lv_list_my_favorite, row, R.id.tv_item_content_my_favorite).equals("社区图书角开放")) row++;
		Activity fromFavourites = tapRow(R.id.lv_list_my_favorite, row, 0);
		open(CommunityDreamActivity.class, null);
		assertEquals(DreamNewsDetailActivity.class, tapRow(R.id.listView, 0, 0).getClass());
		// Closing the news detail and then the dream list brings back the detail that was opened
		// from favourites; assertSame proves it is the same instance, and its star must still
		// remove the favourite.
		top().finish();
		run();
		top().finish();
		run();
		assertSame(fromFavourites, top());
		click(R.id.nav_img_right);
		assertEquals("取消收藏成功", toast());
		assertEquals(0, favorites("dnid", "2"));
	}

	@Test
	public void dreamSearchWithNoMatchShowsTheHintAnEmptySearchListsAll() {
		open(CommunityDreamActivity.class, null);
		search(R.id.et_dream_search, "没有这条");
		assertTrue(shown(R.id.tv_hint));
		click(R.id.rb_environment);
		search(R.id.et_dream_search, "花园");
		assertEquals(1, rows(R.id.gv_dream));
		// An empty search brings back all 3 entries of the environment grid instead of showing the
		// hint.
		search(R.id.et_dream_search, "");
		assertEquals(3, rows(R.id.gv_dream));
	}

	@Test
	public void dreamLiveOpenAndFavourite() {
		open(CommunityDreamActivity.class, null);
		click(R.id.rb_live);
		assertEquals(2, rows(R.id.listView));
		assertEquals(DreamLiveDetailActivity.class, tapRow(R.id.listView, 0, 0).getClass());
		click(R.id.nav_img_right);
		assertEquals(1, favorites("dnid", "4"));
		// opened again, the item knows it is the user's favourite: the star now removes it
		open(CommunityDreamActivity.class, null);
		click(R.id.rb_live);
		tapRow(R.id.listView, 0, 0);
		// The reopened detail must show the star drawable that marks a favourite, loaded from the
		// server, before its click is expected to remove it.
		assertEquals(R.drawable.wdsh_sq_youshangxing_icon,
				shadowOf(((ImageView) view(R.id.nav_img_right)).getDrawable()).getCreatedFromResId());
		click(R.id.nav_img_right);
		assertEquals("取消收藏成功", toast());
		assertEquals(0, favorites("dnid", "4"));
	}

	@Test
	public void dreamCompanyStoriesOpenTheirNews() {
		open(CommunityDreamActivity.class, null);
		click(R.id.rb_business);
		assertEquals(2, rows(R.id.listView));
		// A company row opens that company's news list, whose second row opens the web-view news
		// detail.
		assertEquals(DreamBusNewsListActivity.class, tapRow(R.id.listView, 0, 0).getClass());
		assertEquals(2, rows(R.id.listView));
		assertEquals(DreamNewsWebViewDetailActivity.class, tapRow(R.id.listView, 1, 0).getClass());
		assertEquals("标题：小吃店开通外卖", text(R.id.tv_news_detail_title));
	}
}
