/*
 * Shows one visitor's name, car number, visit time and QR code image, filled in one of two ways
 * chosen by the "type" extra. With "1" the caller passes a serialized callback bean and the views
 * are filled at once. With "2" only an id is passed, and a POST request fetches the details. The
 * reply comes back through a weakly held handler, is parsed, and fills the same views. Tapping the
 * QR image opens a full-screen viewer only in the "1" case.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.ImageShowADloadActivity;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeVisitorInfoModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

public class VisitorInfoActivity extends BaseActivity {
	@ViewInject(R.id.iv_visitor_2dcode_visitor_info)
	private ImageView ivVisitor2dcode;
	@ViewInject(R.id.tv_visitor_name_visitor_info)
	private TextView tvVisitorName;
	@ViewInject(R.id.tv_car_no_visitor_info)
	private TextView tvCarNo;
	@ViewInject(R.id.tv_visit_time_visitor_info)
	private TextView tvVisitTime;
	private MyLifeVisitorInfoModule visitorInfoModule = null;
	private static final String VS_ID_FLAG = null;
    /**
     * Set only on the type "1" path; the click handler reads it only after checking the same type.
     */
    private CallBackMsgModule.DataBean bean;
    /**
     * "1" or "2" selects the fill path; any other value leaves all views empty.
     */
    private String type = null;
	private String imgUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_info);
		ViewUtils.inject(this);
		initNavigationTitle("访客信息详情",true);
		initData();
	}
	private void initData() {
		Intent intent =getIntent();
		String vsId = intent.getStringExtra(VS_ID_FLAG);
		type = intent.getStringExtra("type");
		// Type "1" carries every field in the Intent, so no network request is made.
		if("1".equals(type)){
			bean = (CallBackMsgModule.DataBean) intent.getSerializableExtra("bean");
				tvVisitTime.setText(bean.getVstime());
				tvCarNo.setText(bean.getVscarcode());
				tvVisitorName.setText(bean.getVsname());
                imgUrl = bean.getQrcodeurl();
				ImageLoaderUtil.loadimg(imgUrl,ivVisitor2dcode,0);

		}else if("2".equals(type)){
			requestVisitorInfoData(vsId);
		}	
	}
	/**
	 * The booking list calls this with type "2", so the screen fetches details by id.
	 */
	public static void actionStart(Context context,String vsId, String type) {
		Intent intent =new Intent(context,VisitorInfoActivity.class);
		intent.putExtra(VS_ID_FLAG, vsId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	private void requestVisitorInfoData(String vsId) {
		// A null or empty id skips the request, and the views stay blank.
		if(TextUtils.isEmpty(vsId)){
			return ;
		}
		MyHandler mHandler = new MyHandler(context);
		RequestParams params =new RequestParams();
		params.addBodyParameter("vsid", vsId);
		// The REQUEST_SUCCESS code given here is the message "what" that MyHandler switches on.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,UrlConstants.VISITOR_DETAIL, loadDialog,ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}
	private void initVisitorInfoDate(String jsonString) {
		if(TextUtils.isEmpty(jsonString)){
			return ;
		}
		visitorInfoModule = JsonDealUtil.fromJson(jsonString, MyLifeVisitorInfoModule.class);
		// Views are filled only when parsing succeeds, the server code is "1" and data is present;
		// otherwise the screen stays blank and no message is shown.
		if(visitorInfoModule != null && visitorInfoModule.getCode().equals("1") && visitorInfoModule.getData() != null){
			initViews();
		}
		
	}
	private void initViews() {
		ImageLoaderUtil.loadimg(visitorInfoModule.getData().getQrcodeurl(),ivVisitor2dcode,0);
		tvVisitorName.setText(visitorInfoModule.getData().getVsname());
		tvCarNo.setText(visitorInfoModule.getData().getVscarcode());
		tvVisitTime.setText(visitorInfoModule.getData().getVstime());
	}
	
	/**
	 * Holds the activity weakly, so a reply that arrives after the screen is gone is dropped
	 * instead of keeping the activity alive.
	 */
	public static class MyHandler extends Handler{
		WeakReference<Activity> mActivityReference;
		private MyHandler(Activity activity) {
		    mActivityReference = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			VisitorInfoActivity mActivity = (VisitorInfoActivity) mActivityReference.get();
			if (mActivity == null) {
				return;
			}
			switch(msg.what){
			case ResultCode.REQUEST_SUCCESS://初始化访客信息详情数据
				mActivity.initVisitorInfoDate((String) msg.obj);
				break;
			}
		}
	}
	 @OnClick(R.id.iv_visitor_2dcode_visitor_info)
	    private void click(View view) {
	        // Only the type "1" path has a bean with the QR URL, so the viewer opens only then; in
	        // the type "2" case a tap does nothing.
	        if(type.equals("1")){
				Intent intent=new Intent(this,ImageShowADloadActivity.class);
				intent.putExtra("path",bean.getQrcodeurl());
				startActivity(intent);
			}

	    }
}
