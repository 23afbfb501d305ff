/*
 * Exercises the home screen and the screens reached from it: ads, the recommendation list, the
 * daily paper, article favourites and sharing, house choice and picture saving. Tests log in or
 * stay visitors, open a screen, and act through click, drags, raw touch events or performClick.
 * They call run to let pending work finish, then check texts, toasts, started intents and
 * server.store rows. Refresh layouts are driven by drags of fractions of their height. A downward
 * drag from 0.2 to 0.9 refreshes, and an upward one from 0.9 to 0.1 loads the next page.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.zenvitia.caoqiaocommunity.activity.ImageShowADloadActivity;
import com.zenvitia.caoqiaocommunity.activity.LoginActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.MainNewsActivity;
import com.zenvitia.caoqiaocommunity.activity.MyFavoriteActivity;
import com.zenvitia.caoqiaocommunity.activity.NewsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.GovernmentAffairsActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.PayPropertyFeeActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.PropertyServicesActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
	/**
	 * Logs in only when given a user id, so home(null) opens the main screen as a visitor.
	 */
	private void home(String userid) {
		if (userid != null) login(userid);
		open(MainActivity.class, null);
	}

	/** Drags a refresh layout from one height to another (fractions of its height). */
	private void pull(int id, float from, float to) {
		View v = view(id);
		// Both ends are fractions of the view's height. For a 1000-pixel layout, pull(id, 0.9f,
		// 0.1f) drags from y=900 up to y=100.
		drag(v, v.getHeight() * from, v.getHeight() * to);
	}

	/**
	 * First scrolls the inner ScrollView to its end. ScrollView.scrollTo clamps 100000 to the
	 * bottom, so the upward drag that follows starts with the content at its end.
	 */
	private void pullUpHome() {
		((ScrollView) ((ViewGroup) view(R.id.srl_swipyRefreshLayout_main_rec)).getChildAt(0)).scrollTo(0, 100000);
		pull(R.id.srl_swipyRefreshLayout_main_rec, 0.9f, 0.1f);
	}

	/**
	 * Sends a down event and an up event 20 ms apart at (10,10) through dispatchTouchEvent. This
	 * way the view's own touch handling receives a tap, whereas performClick only invokes the
	 * click listener.
	 */
	private void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void homePageShowsTheServersAdsRefreshesAndOpensTheirTargets() {
		home("4");
		// The four ad slots show the server's ad names in order. Renaming ad 5 in the store and
		// refreshing changes slot 1, so slot 1 holds ad 5.
		assertEquals(Arrays.asList("年货节特卖", "美食商家", "端午活动", "休闲零食"), Arrays.asList(text(R.id.tv_ads_main_0),
				text(R.id.tv_ads_main_1), text(R.id.tv_ads_main_2), text(R.id.tv_ads_main_3)));
		server.store.find("homeads", "adid", "5").addProperty("adname", "美食推荐");
		pull(R.id.srl_swipyRefreshLayout_main_rec, 0.2f, 0.9f);
		assertEquals("美食推荐", text(R.id.tv_ads_main_1));

		// The ad in slot 2 only toasts that its event has ended, while slot 3 opens the goods
		// list. That list is then finished and run, so the main screen is back on top before the
		// banner tap.
		click(R.id.iv_ads_main_2);
		assertEquals("此活动已结束", toast());
		assertTrue(click(R.id.iv_ads_main_3) instanceof GoodsListActivity);
		host.top().finish();
		run();
		// the banner's first picture is a link: it goes to the browser
		tap(view(R.id.convenientBanner_main));
		// The link's intent is read from the application shadow's record of started activities.
		Intent link = shadowOf((android.app.Application) context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.com/caoqiao/linlijie", link.getDataString());
	}

	@Test
	public void anAdTapWithoutLoginAsksForLogin() {
		home(null);
		// Without login the ads still load, but tapping one opens the login screen.
		assertEquals("年货节特卖", text(R.id.tv_ads_main_0));
		assertTrue(click(R.id.iv_ads_main_0) instanceof LoginActivity);
	}

	@Test
	public void recommendationsPageOnPullUpAndOpenTheirScreens() {
		home("4");
		ListView recs = view(R.id.lv_goodslist_main);
		// Four recommendations load first. Row 1 is a seller shown as taking bookings, until its
		// supportprepare becomes 0 and a refresh redraws the row.
		assertEquals(4, recs.getCount());
		assertTrue(Host.texts(recs.getChildAt(0)).contains("草桥香米5kg"));
		assertTrue(Host.texts(recs.getChildAt(1)).contains("草桥小吃店"));
		assertTrue(Host.texts(recs.getChildAt(1)).contains("可预订"));
		// the seller stops taking bookings: the refreshed row no longer offers them
		server.store.find("sellers", "sid", "1").addProperty("supportprepare", "0");
		pull(R.id.srl_swipyRefreshLayout_main_rec, 0.2f, 0.9f);
		assertFalse(Host.texts(recs.getChildAt(1)).contains("可预订"));
		// The first pull-up adds two rows for six. The second finds nothing, toasts, and keeps
		// six.
		pullUpHome();
		assertEquals(6, recs.getCount());
		pullUpHome();
		assertEquals("没有数据", toast());
		assertEquals(6, recs.getCount());

		recs.getChildAt(0).performClick();
		assertTrue(run() instanceof GoodsDetailActivity);
	}

	@Test
	public void recommendationsStillPageAfterAStartWithoutNetwork() {
		// Login comes before the network is cut, so only the home screen's own load fails. The
		// first pull-up after reconnecting leaves two rows in the list.
		login("4");
		network(false);
		home(null);
		assertEquals("网络断开", toast());
		network(true);
		pullUpHome();
		assertEquals(2, ((ListView) view(R.id.lv_goodslist_main)).getCount());
	}

	@Test
	public void todaysPaperPagesCatalogueAndOldIssues() {
		home("4");
		// The paper opens on cpId 1 with three pages to pick and two hot areas. Picking the third
		// page switches to cpId 3 with one hot area, and tapping that area opens its article.
		MainNewsActivity news = (MainNewsActivity) click(R.id.ll_today_caoqiao);
		GridView pages = view(R.id.gv_news_select);
		assertEquals(3, pages.getCount());
		assertEquals("1", news.getCpId());
		ViewGroup hot = view(R.id.al_hot_area_layer);
		assertEquals(2, hot.getChildCount());
		click(R.id.tv_news_select);
		pages.getChildAt(2).performClick();
		run();
		assertEquals("3", news.getCpId());
		assertEquals(1, hot.getChildCount());
		hot.getChildAt(0).performClick();
		NewsDetailActivity detail = (NewsDetailActivity) run();
		assertEquals("夏季防暑小贴士", text(R.id.tv_title_news_detail_first_page));
		// Finishing the detail and running returns to the paper screen before the tab switch.
		detail.finish();
		run();

		// the catalogue starts at the page shown and appends the next pages on pull-up
		click(R.id.rb_one);
		ListView catalogue = view(R.id.listView_paper_catalog);
		// The catalogue starts with one entry. An upward drag reports no more data, while a
		// downward drag brings it to two.
		assertEquals(1, catalogue.getCount());
		pull(R.id.srl_swipyRefreshLayout_paper_catalog, 0.9f, 0.1f);
		assertEquals("没有更多数据", toast());
		pull(R.id.srl_swipyRefreshLayout_paper_catalog, 0.1f, 0.9f);
		assertEquals(2, catalogue.getCount());
		// a pull-up without network skips no page: the next one asks for the same page again
		network(false);
		pull(R.id.srl_swipyRefreshLayout_paper_catalog, 0.9f, 0.1f);
		assertEquals("网络断开", toast());
		network(true);
		pull(R.id.srl_swipyRefreshLayout_paper_catalog, 0.9f, 0.1f);
		// After the failed pull-up, the retry adds two rows for four, and the fourth row opens its
		// article.
		assertEquals(4, catalogue.getCount());
		catalogue.getChildAt(3).performClick();
		run();
		assertEquals("垃圾分类督导员上岗", text(R.id.tv_title_news_detail_first_page));
		top().finish();
		run();

		// an old issue opens in the paper tab
		click(R.id.rb_three);
		ViewGroup shelf = view(R.id.gl_old_papers_shelf);
		// The first shelf page holds six issues and the second page holds one. Next from page 2
		// reports the last page. After btn_home_paper_last, the shelf's second issue loads cpId 5,
		// whose page list has one entry.
		assertEquals(6, shelf.getChildCount());
		click(R.id.btn_home_paper_next);
		assertEquals(1, shelf.getChildCount());
		assertEquals("第 2 页", text(R.id.btn_home_paper_current));
		click(R.id.btn_home_paper_next);
		assertEquals("已经到达最后一页", toast());
		click(R.id.btn_home_paper_last);
		shelf.getChildAt(1).performClick();
		run();
		assertEquals("5", news.getCpId());
		assertEquals(1, news.getCpList().size());
	}

	@Test
	public void oldIssuesOpenedWithoutNetworkHaveNoPages() {
		home("4");
		click(R.id.ll_today_caoqiao);
		network(false);
		click(R.id.rb_three);
		// With the network cut before the old-issues tab opens, the shelf stays empty. Next from
		// the current page then reports the last page.
		assertEquals(0, ((ViewGroup) view(R.id.gl_old_papers_shelf)).getChildCount());
		click(R.id.btn_home_paper_current);
		click(R.id.btn_home_paper_next);
		assertEquals("已经到达最后一页", toast());
	}

	@Test
	public void anArticleIsFavouritedSeenInMyFavouritesAndShared() throws Exception {
		login("4");
		Intent i = new Intent().putExtra(NewsDetailActivity.HM_ID_FLAG, "1");
		open(NewsDetailActivity.class, i);
		assertEquals("草桥社区举办夏季邻里节", text(R.id.tv_title_news_detail_first_page));
		// Favouriting article 1 toasts success and stores a favourites row for user 4.
		click(R.id.iv_favorite_news_detail_first_page);
		assertEquals("收藏成功!", toast());
		JsonObject fav = server.store.find("favorites", "hmid", "1");
		assertEquals("4", fav.get("userid").getAsString());

		open(MyFavoriteActivity.class, null);
		ListView favs = view(R.id.lv_list_my_favorite);
		View row = null;
		// The row is found by its title, since its position in My Favourites is not assumed.
		// Reopening it and tapping again removes the favourite.
		for (int k = 0; k < favs.getChildCount(); k++) {
			if (Host.texts(favs.getChildAt(k)).contains("草桥社区举办夏季邻里节")) row = favs.getChildAt(k);
		}
		row.performClick();
		assertTrue(run() instanceof NewsDetailActivity);
		click(R.id.iv_favorite_news_detail_first_page);
		assertEquals("取消收藏!", toast());
		assertNull(server.store.find("favorites", "hmid", "1"));

		click(R.id.iv_share_news_detail_first_page);
		// The share ends in the cancel toast. The share URL built from CQSHARE with hmid and
		// userid is then fetched directly and must contain the title.
		assertEquals("分享取消", toast());
		// the shared link shows the article
		try (InputStream in = new URL(UrlConstants.CQSHARE + "hmid=1&userid=4").openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("草桥社区举办夏季邻里节"));
		}
	}

	@Test
	public void aMissingArticleIsNotShared() {
		login("4");
		open(NewsDetailActivity.class, new Intent().putExtra(NewsDetailActivity.HM_ID_FLAG, "99"));
		// For article id 99, the share tap shows no toast at all.
		click(R.id.iv_share_news_detail_first_page);
		assertNull(toast());
	}

	@Test
	public void favouritingWithoutLoginFails() {
		open(NewsDetailActivity.class, new Intent().putExtra(NewsDetailActivity.HM_ID_FLAG, "2"));
		// Without login, the favourite tap fails with an error toast and no row for article 2 is
		// written.
		click(R.id.iv_favorite_news_detail_first_page);
		assertEquals("操作失败，请稍后重试...", toast());
		assertNull(server.store.find("favorites", "hmid", "2"));
	}

	@Test
	public void aChosenHouseGoesOnToTheCallersScreen() {
		home("4");
		assertTrue(click(R.id.ll_office_live) instanceof ChooseHouseActivity);
		ListView houses = view(R.id.lv_houses_list);
		// User 4 has three houses. Row 1 reads id, address and relation, and row 2 is held as a
		// family member. Picking row 1 sets Configs.familyId to 2 and opens government affairs.
		assertEquals(3, houses.getCount());
		assertEquals(Arrays.asList("2", "草桥小区3幢2单元502室", "本人"), Host.texts(houses.getChildAt(1)));
		assertTrue(Host.texts(houses.getChildAt(2)).contains("家庭成员"));
		houses.getChildAt(1).performClick();
		assertTrue(run() instanceof GovernmentAffairsActivity);
		assertEquals("2", Configs.familyId);
		// that house owes its property fee: the guide sends the user to pay first
		assertTrue(click(R.id.rl_affirs_guide) instanceof PayPropertyFeeActivity);

		// The flag extra selects where a picked house leads. Flag 3 opens property services. Flag
		// 2 finishes the chooser with result code 1408 and the address in ROOM_ADDRESS_FLAG, and
		// sets familyId to the picked house.
		open(ChooseHouseActivity.class, new Intent().putExtra("flag", 3));
		((ListView) view(R.id.lv_houses_list)).getChildAt(0).performClick();
		assertTrue(run() instanceof PropertyServicesActivity);

		Activity choose = open(ChooseHouseActivity.class, new Intent().putExtra("flag", 2));
		((ListView) view(R.id.lv_houses_list)).getChildAt(2).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(1408, shadowOf(choose).getResultCode());
		assertEquals("草桥小区2幢1单元201室", shadowOf(choose).getResultIntent().getStringExtra("ROOM_ADDRESS_FLAG"));
		assertEquals("3", Configs.familyId);
	}

	@Test
	public void houseChoiceIsRefusedToVisitorsAndUsersWithoutHouses() {
		home("5");
		click(R.id.ll_office_live);
		// User 5 is refused with a toast, and the main screen stays on top.
		assertEquals("您还不是住户，请前往个人中心申请入住", toast());
		assertTrue(top() instanceof MainActivity);

		JsonObject u = new JsonObject();
		// Every field of user 7 is first set to 7, then approleid is replaced with 4, since
		// addProperty overwrites an existing key. For this user the chooser toasts that no house
		// is bound and shows no rows.
		for (String k : new String[] {"userid", "mobilenum", "approleid", "userdisplayname"}) u.addProperty(k, "7");
		u.addProperty("approleid", "4");
		server.store.table("users").add(u);
		login("7");
		open(ChooseHouseActivity.class, new Intent().putExtra("flag", 4));
		assertEquals("您还没有绑定房屋", toast());
		assertEquals(0, ((ListView) view(R.id.lv_houses_list)).getChildCount());
	}

	@Test
	public void aShownPictureIsSavedOnlyWithStorage() throws Exception {
		String url = server.base() + "/files/pic1.png";
		open(ImageShowADloadActivity.class, new Intent().putExtra("path", url));
		click(R.id.btn_imgdown);
		// The picture comes from the test server's files path. With external storage not marked
		// mounted, the download fails.
		assertEquals("下载失败", toast());

		// Once storage is mounted, the download succeeds and the screen finishes. The qrcode cache
		// folder then holds exactly one file, whose bytes equal those served at the URL.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity show = open(ImageShowADloadActivity.class, new Intent().putExtra("path", url));
		click(R.id.btn_imgdown);
		assertEquals("下载成功", toast());
		assertTrue(show.isFinishing());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "CaoqiaoCommunityCache/qrcode").listFiles();
		assertEquals(1, saved.length);
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
		}

		// a tap on the picture saves it too: the screen stays until the download ends
		show = open(ImageShowADloadActivity.class, new Intent().putExtra("path", url));
		view(R.id.iv_imgdown).performClick();
		// The tap starts the download but does not finish the screen at once. The screen finishes
		// only after run lets the download complete.
		assertFalse(show.isFinishing());
		run();
		assertTrue(show.isFinishing());
	}
}
