/*
 * Shows the about-us page. On creation it posts a settings request with command 1, and the reply
 * comes back through a handler that parses it and loads the about-us HTML into the web view.
 * Server error messages, or a fixed error text, are shown as toasts instead.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.SettingModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * @ClassName: AboutUsActivity
 * @Description: 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

	@ViewInject(R.id.wv_about_us)
	private WebView wv;
	/**
	 * True only until the first about-us HTML is loaded; it is passed to HtmlUtil.loadData and
	 * then cleared.
	 */
	private boolean shouldSetting=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initNavigationTitle("关于我们", true);
		ViewUtils.inject(this);
		// Colour value 0 is fully transparent ARGB, so the layout behind the web view shows
		// through.
		wv.setBackgroundColor(0); // 设置背景色
		requestAboutUs();
	}

	/**
	 * The same handler receives the reply as message what REQUEST_SUCCESS, with the JSON string in
	 * obj.
	 */
	private void requestAboutUs() {
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",  CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		params.addBodyParameter("command", "1");
		RequestPostThread requestPostThread = new RequestPostThread(context,
				params, mHandler, UrlConstants.SET_LIST,
				loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	/**
	 * An empty reply is ignored silently. Code "1" with data loads the HTML, and an empty aboutus
	 * string changes nothing; any other case toasts the server msg or the fixed error text.
	 */
	private void getAboutUsData(String jsonString) {
		if (!TextUtils.isEmpty(jsonString)) {
			SettingModule settingModule = JsonDealUtil.fromJson(jsonString, SettingModule.class);
			if (settingModule!=null&&settingModule.getCode().equals("1")&&settingModule.getData()!=null) {
				String aboutUsStr = settingModule.getData().getAboutus();
				if (!TextUtils.isEmpty(aboutUsStr)) {
					HtmlUtil.loadData(wv, aboutUsStr,shouldSetting);
					shouldSetting=false;
				}
			} else if(settingModule!=null&&!TextUtils.isEmpty(settingModule.getMsg())){
				ToastUtil.toast(context, settingModule.getMsg());
			}else{
				ToastUtil.toast(context,"数据错误");
			}
		}
	}

	/**
	 * Static with a weak reference so a pending reply does not keep a finished activity alive;
	 * handleMessage drops the message once the activity is gone.
	 */
	public static class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AboutUsActivity aboutUsActivity = (AboutUsActivity) mActivity
					.get();
			if (aboutUsActivity == null) {
				return;
			}
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS:
				aboutUsActivity.getAboutUsData((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
