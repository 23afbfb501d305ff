/*
 * Shows a sign-in calendar and lets the user sign in once per day. onCreate formats today as
 * yyyy-MM-dd and asks the server for every signed date. dealData then marks those dates on the
 * calendar and greys out the button if today is among them. Clicking the button posts a sign-in
 * request; on success today's cell is highlighted, today is saved through dbManager and the button
 * is disabled. Both replies come back through MyHandler, told apart by msg.what. The database
 * helper is opened in onCreate and closed in onDestroy.
 */
package com.zenvitia.caoqiaocommunity.activity.calendar;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.SignDateListBean;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignActivity extends BaseActivity {

	private SignCalendar calendar;//显示日历
	private TextView popupwindow_calendar_month;//显示月份
	private Button btn_signIn;//签到按钮
	/**
	 * Starts as null, so the block in onCreate that jumps to this date runs only when a value has
	 * been assigned.
	 */
	private String date = null;//设置默认选中的日期  格式为 yyyy-MM-dd
	/**
	 * Dates as yyyy-MM-dd strings passed to calendar.addMarks; dealData and query both append to
	 * it without checking for duplicates.
	 */
	private List<String> list = new ArrayList<String>();  //设置标记列表
	/**
	 * Compared by exact string equality with server timestamps and stored record dates, so those
	 * must use the same yyyy-MM-dd text.
	 */
	private String today = null;
	DBManager dbManager;
	/**
	 * Set to true by query when a locally stored record matches today.
	 */
	boolean isinput=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		initNavigationTitle("签到", true);
		dbManager=new DBManager(this);
// 获取当前的日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		today = formatter.format(curDate);
		popupwindow_calendar_month=(TextView) findViewById(R.id.popupwindow_calendar_month);
		btn_signIn = (Button) findViewById(R.id.btn_signIn);
		calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		if (date != null) {
			// For yyyy-MM-dd, the text before the first dash is the year and the text between the
			// two dashes is the month; parseInt turns "03" into 3.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}

		// Asynchronous: the signed-date list arrives later in MyHandler under REQUEST_SUCCESS_ONE
		// and is handed to dealData.
		requestData();
		btn_signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign();
			}
		});

		calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() { // 设置日历日期改变监听
			@Override
			public void onCalendarDateChanged(int year, int month) { // 日历日期改变后会回调该方法
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});

	}

    /**
     * 
     * 签到
     * */
    private void sign() {
        MyHandler mHandler=new MyHandler(this);
        RequestParams params= new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		params.addBodyParameter("todayqiandao", "1");
        // REQUEST_SUCCESS is the msg.what the reply carries, which sends it to the sign-in branch
        // of MyHandler.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.COIN_GIFT_USER_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();



    }

	/**
	 * 请求所有已经签到的日期
	 * */
	private void requestData() {
		MyHandler mHandler=new MyHandler(this);
		RequestParams params= new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		// REQUEST_SUCCESS_ONE routes this reply to dealData instead of the sign-in branch.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.QIANDAO_LIST, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
		requestPostThread.excute();

	}

	private void dealData(String jsonString){
		// Only a response that JsonDealUtil does not report as failed is parsed and marked.
		if(!JsonDealUtil.isResFailed(this,jsonString,false)) {//如果没有出错


			SignDateListBean bean = JsonDealUtil.fromJson(jsonString, SignDateListBean.class);
			List<SignDateListBean.DataBean> dataBean = bean.getData();
			int size = dataBean.size();
			for (int i = 0; i < size; i++) {
				list.add(dataBean.get(i).getTimestamp());
			}
			// A server timestamp matching today exactly means the user already signed in, so the
			// button is locked the same way as after a successful sign-in.
			if (list.contains(today)) {//如果list  包含了   今日  就说明今日已签到

				btn_signIn.setText("今日已签，明日继续");
				btn_signIn.setBackgroundResource(R.drawable.button_gray);
				btn_signIn.setEnabled(false);
			}

			//添加标记
			calendar.addMarks(list, 0);
		}
	}

    /**
     * Wraps the date in a single record with the value "true" and hands it to dbManager for
     * storage.
     */
    public void  add( String date)
    {
        ArrayList< sqlit> records = new ArrayList< sqlit>();
        sqlit record = new sqlit(date,"true" );
        records.add(record);
        dbManager.add(records);
    }
    /**
     * Reads every stored record, adds each date to list for marking, and flags isinput when one
     * equals today.
     */
    public void  query()
    {
        List< sqlit> records = dbManager.query();

        for ( sqlit record : records) {

			list.add(record.date);
			if(today.equals(record.getDate())){
				isinput=true;
			}


        }

		//添加标记
		calendar.addMarks(list, 0);
    }
	/**
	 * 通过弱引用的方式持有Activity的Handler。
	 */
	public class MyHandler extends Handler
	{
		/**
		 * A weak reference lets the activity be collected while a request is still pending.
		 */
		WeakReference<SignActivity> mActivity;

		MyHandler(SignActivity signActivity)
		{
			mActivity =new WeakReference<SignActivity>(signActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SignActivity activity = mActivity.get();


			switch (msg.what){
				case ResultCode.REQUEST_SUCCESS:

					if (JsonDealUtil.isResFailed(SignActivity.this, (String) msg.obj, false)) {
							ToastUtil.toast(SignActivity.this, "签到失败");
						
						} else {//签到成功
							ToastUtil.toast(SignActivity.this, "签到成功");
							
							// The calendar supplies its own current-day Date for the highlight,
							// while the stored record uses the formatted today string.
							Date thisday = calendar.getThisday();
							
							calendar.setCalendarDayBgColor(thisday, R.drawable.bg_sign_today);
							// Persists today's sign-in locally after the server confirms it.
							add(today);

							btn_signIn.setText("今日已签，明日继续");
							btn_signIn.setBackgroundResource(R.drawable.button_gray);
							btn_signIn.setEnabled(false);
						}


					break;

				case ResultCode.REQUEST_SUCCESS_ONE:

					String jsonString = (String) msg.obj;
					dealData(jsonString);

					break;
				default:
					break;


			}

		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper opened in onCreate.
		dbManager.closeDB();
	}
}
