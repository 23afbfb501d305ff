/*
 * Collects a visitor's name, an optional car number and a visit time picked from a dialog, then
 * posts them to add the visitor. When the submit button is clicked, the field values are read, the
 * name and time are checked, and the request is sent. The reply comes back through MyHandler to
 * getCommitInfoCallBack. If the code is "1", the screen opens VisitorInfoActivity with the
 * returned data and closes itself.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.TDDialog;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

public class FillInVisitorInfoActivity extends BaseActivity{

	@ViewInject(R.id.et_visitor_name_visitor_addition)
	private EditText etVisitorName;
	@ViewInject(R.id.et_car_no_visitor_addition)
	private EditText etCarNo;
	@ViewInject(R.id.rl_time_visitor_addition)
	private RelativeLayout rlTimeRelativeLayout;
	@ViewInject(R.id.tv_time_visitor_addition)
	private TextView tvVisitTime;
	@ViewInject(R.id.btn_submit_visitor_addition)
	private Button btnSubmit;
	
	private String visitorName;
	private String visitorCarNo;
	private String visitTime;
	
	
	private TimePickerDialog tDialog;
	private TimePickerDialog.OnTimeSetListener timeSetListener;
	
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_in_visitor_info);
		ViewUtils.inject(this);
		initNavigationTitle("填写访客信息", true);
		// Starting from an empty label means the time check fails until a time has been picked.
		tvVisitTime.setText("");
	}
	
	//提交按钮点击事件
	@OnClick({R.id.rl_time_visitor_addition,R.id.btn_submit_visitor_addition})
	private void setBtnSubmitOnClick(View v) {
		switch(v.getId()) {
		case R.id.rl_time_visitor_addition://获取访客来访时间
			TDDialog dialog = TDDialog.getInstance();
			dialog.setTimeListener(new TDDialog.TimeReturnListener() {
				
				@Override
				public void returnTime(String backData) {
					// The picked time is stored only as the label text, and initData reads it back
					// from there.
					tvVisitTime.setText(backData);
					
				}
			});
			dialog.showDatePicker(this);
			break;
		case R.id.btn_submit_visitor_addition://点击添加，提交数据【保存一次数据】
			// The fields must be refreshed before validation, because isAllNotEmpty checks the
			// fields, not the views.
			initData();
			if(isAllNotEmpty()) {
				commitVisitorInfo();
			}
			break;
		}
	}
	
	private void initData() {
		visitorName = etVisitorName.getText().toString().trim();
		visitorCarNo = etCarNo.getText().toString().trim();
		visitTime = tvVisitTime.getText().toString();
	}
	
	//判断数据是否填写完全
	private boolean isAllNotEmpty() {
		// The checks run in order and stop at the first miss. If both name and time are empty,
		// only the name message shows and the name field gets focus. The car number is never
		// checked, so it may be sent empty.
		boolean result = false;
		if(TextUtils.isEmpty(visitorName)) {
			ToastUtil.toast(context, "请填写访客姓名");
			etVisitorName.requestFocus();
		}
		else if(TextUtils.isEmpty(visitTime)) {
			ToastUtil.toast(context, "请选择来访时间");
		}else {
			result = true;
		}
		
		return result;
	}
	
	//提交数据，【添加访客信息】
	private void commitVisitorInfo() {
		Handler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",CacheUtils.getString(context, "userid", ""));
		// The family id comes from the shared Configs value, not from the intent.
		params.addBodyParameter("familyid", Configs.familyId);
		params.addBodyParameter("vsname", visitorName);
		params.addBodyParameter("vscarcode", visitorCarNo);
		params.addBodyParameter("vstime", visitTime);
		
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
				UrlConstants.ADD_VISITOR, loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	//获取提交的数据回调信息
	private void getCommitInfoCallBack(String jsonString) {
		if(!TextUtils.isEmpty(jsonString)) {
			CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);
			if(callBackMsgModule != null) {
				// On code "1", the returned data is passed on with type "1", and finish removes
				// this form from the back stack. Code "2" shows a retry message, and any other
				// code shows nothing.
				if(callBackMsgModule.getCode().equals("1")) {
					ToastUtil.toast(context, "提交成功");
					//跳转到访客信息界面
					Intent intent = new Intent(this,VisitorInfoActivity.class);
					intent.putExtra("bean", callBackMsgModule.getData());
					intent.putExtra("type", "1");//访客的跳转类型 1添加跳转
					startActivity(intent);
					finish();
				}else if(callBackMsgModule.getCode().equals("2")) {
					ToastUtil.toast(context, "提交失败，请稍后重试...");
				}
			}
		}
	}
	
	/**
	 * 分析内存泄漏Handler
	 */
	public static class MyHandler extends Handler {
		/**
		 * Held weakly so a pending request does not keep a closed screen alive; a reply that
		 * arrives after the screen is gone is dropped.
		 */
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FillInVisitorInfoActivity fillInVisitorInfoActivity = (FillInVisitorInfoActivity)mActivity.get();
			if (fillInVisitorInfoActivity == null) {
				return;
			}
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS://添加提交数据
				fillInVisitorInfoActivity.getCommitInfoCallBack((String)msg.obj);
				break;
			}
		}

	}
}
