/*
 * Drives the government-affairs, survey and information-query screens end to end under
 * Robolectric. Each test logs in as a user, opens a screen and acts on its views, then checks the
 * views, the toasts and the rows that server.store holds afterwards. Navigation is asserted
 * through the activity that click or run returns. Background work is let through by calling run
 * after each action that starts it. Where a screen keeps state in a private field, such as a
 * polling task, a map's markers or a location client, the test reads it through ReflectionHelpers.
 */
package com.zenvitia.caoqiaocommunity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.zenvitia.caoqiaocommunity.activity.MyInfoConsultActivity;
import com.zenvitia.caoqiaocommunity.activity.MyInfoVoteActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.AffairsGuideActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.AffairsProcedureActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ApplicationOnlineActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.GetAdviceOnlineActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.GovernmentAffairsActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.InformationQueryActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.OpinionSurveyActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.PublicFacilitiesQueryActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.SuccessActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.SurroundBusStationActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.VoteDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.VoteResultActivity;

import host.Host;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here calls login before it opens any screen, and relies on the helpers and the server
 * store inherited from AppTest.
 */
public class GovTest extends AppTest {
	@Test
	public void guidesArePagedAndAnApplicationIsSubmitted() throws Exception {
		login("4");
		open(GovernmentAffairsActivity.class, null);
		assertTrue(click(R.id.rl_affirs_guide) instanceof AffairsGuideActivity);
		ListView list = view(R.id.lv_affairs_guide);
		// The first page fills eight rows. Selecting row 7, the last one, and running puts the
		// list at its end, so the pull-up that follows adds two more rows for ten.
		assertEquals(8, list.getCount());
		list.setSelection(7);
		run();
		pullUp(R.id.sfl_mylife_gudie);
		assertEquals(10, list.getCount());

		// Opening the first guide loads its procedure into a WebView with loadDataWithBaseURL. The
		// shadow records that last call, so the HTML text can be checked directly.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(run() instanceof AffairsProcedureActivity);
		WebView web = view(R.id.wv_affprocedure_content);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("身份证原件"));
		assertTrue(click(R.id.nav_tv_right) instanceof ApplicationOnlineActivity);

		// a required item left empty is refused before anything is sent
		click(R.id.btn_pay_online_parkingcarfee);
		assertEquals("姓名不能为空", toast());
		// The form's items are rows of lv_online_list, each holding one EditText. Filling rows 0
		// to 3 in order gives the four label=value pairs later joined in tdvalues.
		ListView items = view(R.id.lv_online_list);
		String[] values = {"张三", "110101199001011234", "13800000004", "草桥小区1幢1单元101室"};
		for (int i = 0; i < values.length; i++) {
			((EditText) items.getChildAt(i).findViewById(R.id.et_online_item)).setText(values[i]);
		}
		click(R.id.btn_pay_online_parkingcarfee);
		// With all four items filled, the next missing piece is the booking time.
		assertEquals("请选择预约时间", toast());

		// a weekday at least two days ahead, at 10:00
		Calendar day = Calendar.getInstance();
		// Starting two days out, weekend days are skipped forward. For example, from a Thursday,
		// +2 lands on Saturday and the loop adds days until Monday, four days ahead. From a
		// Monday, the first try is Wednesday and it passes unchanged.
		day.add(Calendar.DATE, 2);
		while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day.add(Calendar.DATE, 1);
		}
		// a time outside office hours is refused and not booked
		click(R.id.rl_bookingtime);
		// The date dialog is the latest one shown. Confirming it and running makes the screen open
		// its time dialog, which then becomes the latest dialog.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 20:00 falls outside both allowed spans, so the toast appears and no time is kept. The
		// next submit shows this by asking for a time again.
		time.updateTime(20, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		assertEquals("只能选择时间段9:00-12:00和14:00-17:00", toast());
		click(R.id.btn_pay_online_parkingcarfee);
		assertEquals("请选择预约时间", toast());

		// The same date is picked again, now with 10:00, which is inside the morning span.
		click(R.id.rl_bookingtime);
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run();
		// %1$tY-%1$tm-%1$td formats the one Calendar argument three times, with the month and day
		// zero-padded. For example, March 5, 2099 becomes 2099-03-05 10:00, which must match both
		// the shown text and the stored preparetime.
		String when = String.format("%1$tY-%1$tm-%1$td 10:00", day);
		assertEquals(when, text(R.id.tv_online_time));

		assertTrue(click(R.id.btn_pay_online_parkingcarfee) instanceof SuccessActivity);
		// The stored application for guide 1 carries the user, the booking time, and the four
		// items as label=value pairs joined by $ in form order.
		JsonObject a = server.store.get("applications", "gtid", "1", "no application");
		assertEquals("4", a.get("userid").getAsString());
		assertEquals(when, a.get("preparetime").getAsString());
		assertEquals("姓名=张三$身份证号=110101199001011234$联系电话=13800000004$暂住地址=草桥小区1幢1单元101室",
				a.get("tdvalues").getAsString());
	}

	@Test
	public void guideSearchAndAGuideWithoutOnlineApply() {
		login("4");
		open(AffairsGuideActivity.class, null);
		EditText search = view(R.id.et_affairs_search);
		// A one-character search submitted through the IME search action narrows the list to five
		// guides. The third result offers no online apply, so the right nav button is hidden.
		search.setText("证");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		run();
		ListView list = view(R.id.lv_affairs_guide);
		assertEquals(5, list.getCount());
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(run() instanceof AffairsProcedureActivity);
		assertEquals(View.GONE, view(R.id.nav_tv_right).getVisibility());
	}

	@Test
	public void chatWithADepartmentPicksUpItsReply() throws Exception {
		login("4");
		open(GovernmentAffairsActivity.class, null);
		// The online-office entry lists five departments. The chat with the first one opens with
		// two earlier messages.
		click(R.id.rl_goveAffairs_officonline);
		ListView deps = view(R.id.lv_officonline_list);
		assertEquals(5, deps.getCount());
		deps.performItemClick(deps.getChildAt(0), 0, 0);
		Activity chat = run();
		assertTrue(chat instanceof GetAdviceOnlineActivity);
		ListView msgs = view(R.id.lv_mylife_getadvice);
		assertEquals(2, msgs.getCount());

		EditText et = view(R.id.et_mylife_getadvice);
		et.setText("周六可以办理吗？");
		// Sending through the IME send action adds the message to the list and clears the input
		// box.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		run();
		assertEquals(3, msgs.getCount());
		assertEquals("", et.getText().toString());

		// the department answers; the screen's next poll shows it
		JsonObject reply = new JsonObject();
		reply.addProperty("chatid", "99");
		reply.addProperty("userid", "4");
		reply.addProperty("depname", "社区居委会");
		reply.addProperty("returnlist", "周六上午可以办理。");
		reply.addProperty("creattime", "2099-01-01 09:00:00");
		server.store.table("chats").add(reply);
		((Runnable) ReflectionHelpers.getField(chat, "timerTask")).run();
		run();
		assertEquals(4, msgs.getCount());
		assertTrue(Host.texts(chat).contains("周六上午可以办理。"));

		// 我的消息 → 咨询列表 shows the department's latest message and leads back to the chat
		ListView consults = open(MyInfoConsultActivity.class, null).findViewById(R.id.listView);
		// The consult list has one entry, showing the reply as its latest text. Tapping it reopens
		// the chat titled with the department name and holding the same four messages.
		assertEquals(1, consults.getCount());
		assertTrue(Host.texts(top()).contains("周六上午可以办理。"));
		consults.performItemClick(consults.getChildAt(0), 0, 0);
		assertTrue(run() instanceof GetAdviceOnlineActivity);
		assertEquals("社区居委会", text(R.id.nav_title));
		assertEquals(4, ((ListView) view(R.id.lv_mylife_getadvice)).getCount());
	}

	@Test
	public void aSurveyIsFavouritedAndVotedOnce() throws Exception {
		login("4");
		open(GovernmentAffairsActivity.class, null);
		// Here rl_pay_property leads to the survey list, which shows four surveys.
		click(R.id.rl_pay_property);
		ListView surveys = view(R.id.lv_mylife_opinionsur);
		assertEquals(4, surveys.getCount());
		surveys.performItemClick(surveys.getChildAt(0), 0, 0);
		assertTrue(run() instanceof VoteDetailActivity);
		assertEquals("小区停车位规划意见征集", text(R.id.tv_mylife_votetitle));

		// Favouriting writes a favourites row keyed by vsid that carries the survey title.
		click(R.id.nav_iv_favorite);
		assertEquals("小区停车位规划意见征集", server.store.get("favorites", "vsid", "1", "no favourite").get("vstitle").getAsString());
		// Submitting with no option ticked is refused with a toast.
		click(R.id.btn_mylife_votedetailcommit);
		assertEquals("请至少选择一个选项", toast());
		ListView options = view(R.id.lv_mylife_votedetail);
		options.getChildAt(0).findViewById(R.id.cb_mylife_choice).performClick();
		// After the first option is ticked, the result screen shows that option at 3 and a total
		// of 4. The store then holds four votes for survey 1.
		assertTrue(click(R.id.btn_mylife_votedetailcommit) instanceof VoteResultActivity);
		ListView counts = view(R.id.lv_mylife_voteresult);
		assertEquals("3", ((TextView) counts.getChildAt(0).findViewById(R.id.tv_mylife_resitemcount)).getText().toString());
		assertEquals("4", text(R.id.tv_mylife_resulttotalcount1));
		assertEquals(4, server.store.all("votes", "vsid", "1").size());

		// a second vote is refused by the server
		Intent again = new Intent().putExtra("vsId", "1");
		open(VoteDetailActivity.class, again);
		((ListView) view(R.id.lv_mylife_votedetail)).getChildAt(1).findViewById(R.id.cb_mylife_choice).performClick();
		click(R.id.btn_mylife_votedetailcommit);
		// The failure toast appears and the store still counts four votes, so the refused vote
		// wrote nothing.
		assertEquals("提交请求失败", toast());
		assertEquals(4, server.store.all("votes", "vsid", "1").size());

		// 我的消息 → 投票列表: the surveys voted in, leading to their results
		ListView mine = open(MyInfoVoteActivity.class, null).findViewById(R.id.listView);
		// The user's vote list holds two surveys. The first one leads to the result screen of the
		// survey just voted on.
		assertEquals(2, mine.getCount());
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		assertTrue(run() instanceof VoteResultActivity);
		assertEquals("小区停车位规划意见征集", text(R.id.tv_mylife_voteresult));
	}

	@Test
	public void surveysPulledPastAFailedAndTheLastPage() {
		for (int i = 5; i <= 10; i++) {
			// deepCopy keeps each added row separate from survey 4, so setting vsid on the copy
			// leaves the original untouched. This adds surveys 5 to 10.
			JsonObject survey = server.store.get("surveys", "vsid", "4", "no survey").deepCopy();
			survey.addProperty("vsid", String.valueOf(i));
			server.store.table("surveys").add(survey);
		}
		login("4");
		open(OpinionSurveyActivity.class, null);
		ListView list = view(R.id.lv_mylife_opinionsur);
		// Selecting row 7 puts the list at the end of its first page before the pull-up.
		list.setSelection(7);
		run();
		// With the network off the pull-up ends in the disconnect toast. Once it is back on, the
		// next pull-up brings the list to ten rows, and a further pull-up from row 9 leaves ten.
		network(false);
		pullUp(R.id.sfl_mylife_voteManager);
		assertEquals("网络断开", toast());
		network(true);
		// the page that failed comes next, then the page past the end keeps what was loaded
		pullUp(R.id.sfl_mylife_voteManager);
		assertEquals(10, list.getCount());
		list.setSelection(9);
		run();
		pullUp(R.id.sfl_mylife_voteManager);
		assertEquals(10, list.getCount());
	}

	@Test
	public void nearbyBusStationsAreShownOnTheMap() throws Exception {
		login("4");
		open(InformationQueryActivity.class, null);
		assertTrue(click(R.id.rl_traffic_nearby_info_query) instanceof SurroundBusStationActivity);
		// The markers and the click listener are private fields of the BaiduMap object, read by
		// reflection. Three stations give three markers, and passing the first marker to the
		// listener shows its address in the info window.
		BaiduMap map = ((MapView) view(R.id.mv_station)).getMap();
		List<?> markers = (List<?>) ReflectionHelpers.getField(map, "markers");
		assertEquals(3, markers.size());
		((BaiduMap.OnMarkerClickListener) ReflectionHelpers.getField(map, "markerClickListener")).onMarkerClick((Marker) markers.get(0));
		run();
		assertEquals("北京市丰台区草桥东路", text(R.id.infowindow));
		// leaving the screen stops its location updates
		Activity station = top();
		click(R.id.nav_back);
		// After going back, the location client kept in the screen's client field has its started
		// flag false.
		assertFalse((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(station, "client"), "started"));
	}

	@Test
	public void publicFacilitiesOfTheUsersCommunity() {
		login("4");
		open(InformationQueryActivity.class, null);
		assertTrue(click(R.id.rl_public_facility_nearby_info_query) instanceof PublicFacilitiesQueryActivity);
		// User 4's community lists four facilities, one named 社区活动中心. For user 6, the same screen
		// shows the empty-facilities toast.
		assertEquals(4, ((ListView) view(R.id.lv_facilities_list)).getCount());
		assertTrue(Host.texts(top()).contains("社区活动中心"));

		login("6");
		open(PublicFacilitiesQueryActivity.class, null);
		assertEquals("暂无公共设施信息", toast());
	}
}
