/*
 * Lists the user's visitor bookings and leads to their details or to a new-booking form. onResume
 * requests the list each time the screen returns to the front, so a booking just added is shown.
 * The reply goes through a weakly held handler into initVisitorsListDate, which stores the parsed
 * module. The adapter reads that module on every call. An empty list sends the user to the form,
 * and a failure code shows the server's message.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyLifeVisitorsListModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class VisitorsBookingActivity extends BaseActivity {
	@ViewInject(R.id.lv_visitor_booking)
	private ListView lvVisitorsListView;
	private VisitorsAdapter visitorsAdapter = null;
	private MyLifeVisitorsListModule visitorsListModule = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitors_booking);
		ViewUtils.inject(this);
		// The title bar's right-hand text opens the form without closing this list, so the list
		// reloads on return.
		initNavigationTitleAndRightTV("访客预约",true,"添加", new OnClickRightTV() {
			
			@Override
			public void click() {
				Intent intent =new Intent(VisitorsBookingActivity.this,FillInVisitorInfoActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		 requestVisitorsListData();
	}


	private void requestVisitorsListData() {
		MyHandler mHandler = new MyHandler(context);
		RequestParams params =new RequestParams();
		// The user id is read from the cache with an empty default, and the family id from the
		// shared Configs field.
		params.addBodyParameter("userid", CacheUtils.getString(context, "userid",""));
		params.addBodyParameter("familyid", Configs.familyId);
		// Code REQUEST_SUCCESS must match the case in MyHandler, or the reply is dropped.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,UrlConstants.VISITOR_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}
	private void initVisitorsListDate(String jsonString) {
		if(TextUtils.isEmpty(jsonString)){
			return ;
		}
		visitorsListModule  =JsonDealUtil.fromJson(jsonString, MyLifeVisitorsListModule.class);
		if(visitorsListModule!=null){
			if(visitorsListModule.getCode().equals("1") && visitorsListModule.getData() != null){
				// For example, with zero bookings the form is started and finish() drops this
				// screen, so Back does not return to an empty list.
				if(visitorsListModule.getData().size()>0){
					initVisitorListView();
				}else{
					Intent intent =new Intent(context,FillInVisitorInfoActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				// The server message is shown as a toast, and any earlier list stays on screen.
				ToastUtil.toast(context, visitorsListModule.getMsg());
			}
		}
		
	}
	private void initVisitorListView() {
		// The adapter is created only once; on later reloads a notify is enough, because it reads
		// the replaced visitorsListModule on each call.
		if(visitorsAdapter == null ){
			visitorsAdapter = new VisitorsAdapter();
			lvVisitorsListView.setAdapter(visitorsAdapter);
		}else{
			visitorsAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * Type "2" makes VisitorInfoActivity fetch the record by this id.
	 */
	private void jumpToVisitorDetail(String vsId) {
		VisitorInfoActivity.actionStart(context, vsId,"2");
		
	}
	/**
	 * Caches a row's two text views, so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView visitorName;
		TextView bookingTime;
	}
	public static class MyHandler extends Handler{
		WeakReference<Activity> mActivityReference;
		private MyHandler(Activity activity) {
		    mActivityReference = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			VisitorsBookingActivity mActivity = (VisitorsBookingActivity) mActivityReference.get();
			if (mActivity == null) {
				return;
			}
			switch(msg.what){
			case ResultCode.REQUEST_SUCCESS:
				mActivity.initVisitorsListDate((String) msg.obj);
				break;
			}
		}
	}
	private class VisitorsAdapter extends BaseAdapter{
		LayoutInflater mInflater ;
		public VisitorsAdapter() {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return visitorsListModule.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return visitorsListModule.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks rely on the vsid captured in getView instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if(convertView ==null){
				viewHolder =new ViewHolder();
				// attachToRoot is false because the ListView adds the row itself.
				convertView=mInflater.inflate(R.layout.activity_visitors_booking_item, parent,false);
				viewHolder.visitorName = (TextView) convertView.findViewById(R.id.tv_item_visitor_name_visitors_booking);
				viewHolder.bookingTime = (TextView) convertView.findViewById(R.id.tv_item_booking_time_visitors_booking);
				convertView.setTag(viewHolder);
				
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyLifeVisitorsListModule.DataBean visitor = visitorsListModule.getData().get(position);
			viewHolder.visitorName.setText(visitor.getVsname());
			viewHolder.bookingTime.setText(visitor.getVstime());
			// The id is copied to a final local for the listener, which is set again on each call
			// so that a recycled row opens its new item, not the old one.
			final String vsId = visitor.getVsid();
			convertView.setOnClickListener(new 	View.OnClickListener(){

				@Override
				public void onClick(View v) {
					jumpToVisitorDetail(vsId);
				}});
			return convertView;
		}
		
	}
}
