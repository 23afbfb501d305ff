/*
 * Shows a chat-style conversation between the user and one department, and keeps it refreshed. The
 * department name and icon come from the starting intent, and the name goes into every request to
 * the chat list endpoint, both when loading and when sending text typed in the edit box. A Timer
 * fires every 30 seconds on its own thread and posts message 10342 to mHandler, which runs
 * requestData on the main thread. Each response comes back under REQUEST_SUCCESS, and dealData
 * swaps in the returned list, redraws the adapter and scrolls to the last row. onDestroy cancels
 * the timer.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MyLifeMsgList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetAdviceOnlineActivity extends BaseActivity {
	@ViewInject(R.id.lv_mylife_getadvice)
	private ListView lv;
	@ViewInject(R.id.et_mylife_getadvice)
	private EditText etGetAdvice;

	/**
	 * Overwritten in initData by the "departmentName" extra, which is null when that extra is
	 * absent; the value is sent as depname in both kinds of request.
	 */
	private String departmentName = "";// 部门名称
	private String departmentIcon = null;// 部门图标
	private MyLifeMsgList jsonBean;
	/**
	 * Starts empty, so the list shows no rows before the first response; dealData replaces the
	 * reference instead of filling it, which works because the adapter reads this field on every
	 * call.
	 */
	private List<MyLifeMsgList.DataBean> data = new ArrayList<>();
	private MessageAdapter adapter; // 列表适配器


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylife_getadvice);
		ViewUtils.inject(this);
		// Only the IME send action is handled; other actions return false and are left to the
		// default handling.
		etGetAdvice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String content = etGetAdvice.getText().toString().trim();
					// Text that trims to empty is not sent and the box is left unchanged, but the
					// action still counts as handled and the keyboard is already hidden.
					if (!TextUtils.isEmpty(content)) {
						sumbitAndRequestData(content);
						etGetAdvice.setText("");
					}
					return true;
				}
				return false;
			}
		});
		initData();
	}

	/**
	 * The extras are read first because requestData sends departmentName, and dealData uses
	 * adapter, so the adapter must be set before any response is handled.
	 */
	private void initData() {
		Intent intent = getIntent();
		departmentName = intent.getStringExtra("departmentName");
		departmentIcon = intent.getStringExtra("depIcon");
		initNavigationTitle(departmentName, true);
		requestData();
		adapter = new MessageAdapter();
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		// With a delay of 0 the first tick posts a refresh at once, so opening the screen starts
		// two list requests: this one and the requestData call above.
		timer.schedule(timerTask, 0, PERIOD);
	}

	/**
	 * Runs only when isResFailed reports success. The whole list is replaced by the server's list,
	 * so for 5 returned messages the list shows those 5 and the selection goes to index 4, the
	 * last row.
	 */
	private void dealData(String jsonString) {
		if (!JsonDealUtil.isResFailed(this, jsonString, true)) {
			jsonBean = JsonDealUtil.fromJson(jsonString, MyLifeMsgList.class);
			data = jsonBean.getData();
			adapter.notifyDataSetChanged();
			lv.setSelection(data.size() - 1);
		}
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("depname", departmentName);
		params.addBodyParameter("familyid", Configs.familyId);
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
				UrlConstants.CHAT_LIST,
				loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	/**
	 * Same endpoint and parameters as requestData plus contentlist, and the reply takes the same
	 * dealData path, so after sending, the screen shows whatever list the server returns.
	 */
	private void sumbitAndRequestData(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("familyid", Configs.familyId);
		params.addBodyParameter("depname", departmentName);
		params.addBodyParameter("contentlist", content);
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
				UrlConstants.CHAT_LIST,
				loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	////////////////////////////////////////////////////////////////////////////
	///////////////////////////////定时器//////////////////////////////////////
	private boolean isTaskTaskRunning;
	private long odlTime;
	/**
	 * Period in milliseconds: 30 * 1000 = 30000, so one refresh every 30 seconds.
	 */
	private long PERIOD = 30 * 1000; // 默认每30秒刷新一次
	private Timer timer = new Timer();
	/**
	 * Created while the activity is built on the main thread, so its messages, including the ones
	 * posted from the timer thread, are handled on the main thread.
	 */
	MyHandler mHandler = new MyHandler(this);

	public class MyHandler extends Handler {
		WeakReference<GetAdviceOnlineActivity> mActivity;
		MyHandler(GetAdviceOnlineActivity activity) {
			this.mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GetAdviceOnlineActivity theActivity = mActivity.get();

			// 10342 comes from the timer thread, and posting it through the handler moves
			// requestData onto the main thread. REQUEST_SUCCESS is the result code given to
			// RequestPostThread.
			switch (msg.what){
				case 10342: //定时器请求
					requestData();
					break;
				case ResultCode.REQUEST_SUCCESS: //收到消息列表数据
					dealData((String) msg.obj);
					break;
			}
		}

	};

	/**
	 * run executes on the timer's thread, so it only posts 10342 and leaves the request to the
	 * handler.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			System.out.println("定时器工作s");
			Message msg = mHandler.obtainMessage();
			msg.what = 10342;
			mHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	////////////////////////////////结束/////////////////////////////////

	// 定义列表适配器
	class MessageAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(GetAdviceOnlineActivity.this);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mylife_getadvice, parent, false);
				holder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_mylife_message_time);
				holder.tvContentReceive = (TextView) convertView.findViewById(R.id.tv_mylife_content_receive);
				holder.ivAvaterReceive = (ImageView) convertView.findViewById(R.id.iv_mylife_itemreceive);
				holder.rlReceive = (RelativeLayout) convertView.findViewById(R.id.rl_mylife_getadvicereceive);
				holder.tvContentSend = (TextView) convertView.findViewById(R.id.tv_mylife_contentsend);
				holder.ivAvaterSend = (ImageView) convertView.findViewById(R.id.iv_mylife_itemsendmsg);
				holder.rlSend = (RelativeLayout) convertView.findViewById(R.id.rl_mylife_getadvicesend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyLifeMsgList.DataBean dataBean = data.get(position);
			String createTime = dataBean.getCreattime();
			if (!TextUtils.isEmpty(createTime)) {
				holder.tvMessageTime.setText(createTime);
			}
			// One item can hold a reply (returnlist) and the user's own message (contentlist).
			// Each bubble is shown only when its field is non-null and hidden otherwise, so a
			// recycled row does not keep a bubble from an earlier item.
			if (!(dataBean.getReturnlist() == null)) {
				holder.rlReceive.setVisibility(View.VISIBLE);
				// Every reply avatar uses the department icon from the intent, with ic_launcher as
				// the placeholder.
				ImageLoaderUtil.loadimg(departmentIcon, holder.ivAvaterReceive, R.mipmap.ic_launcher);
				holder.tvContentReceive.setText(dataBean.getReturnlist());
			} else {
				holder.rlReceive.setVisibility(View.GONE);
			}
			if (!(dataBean.getContentlist() == null)) {
				holder.rlSend.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadimg(dataBean.getHeadimg(), holder.ivAvaterSend, R.mipmap.ic_launcher);
				holder.tvContentSend.setText(dataBean.getContentlist());
			} else {
				holder.rlSend.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView tvMessageTime;
		TextView tvContentSend;
		TextView tvContentReceive;
		ImageView ivAvaterReceive;
		ImageView ivAvaterSend;
		RelativeLayout rlReceive;
		RelativeLayout rlSend;

	}

}
