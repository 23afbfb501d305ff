/*
 * Shows the user's profile read-only. onCreate posts the cached user and device ids to the detail
 * endpoint. The reply comes back through MyHandler to dealData, which fills the avatar, phone
 * number, gender, birthday, age and nickname. The nav bar's right button opens
 * UserInfoEditorActivity for a result, and each return from it sends the same request again so
 * saved edits appear.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyInfo;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class UserInfoActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_circle_touxiang)
    CircleImageView iv_circle_touxiang;
	@ViewInject(R.id.tv_username)
	TextView tv_username;
	@ViewInject(R.id.tv_sex)
    TextView tv_gender;
    @ViewInject(R.id.rl_sex)
    RelativeLayout rl_sex;
    @ViewInject(R.id.tv_birthday)
    TextView tv_birthday;
    @ViewInject(R.id.rl_birthday)
    RelativeLayout rl_birthday;
    @ViewInject(R.id.et_nickname)
	EditText et_nickname;
	@ViewInject(R.id.tv_old)
    private TextView tvAge;
    private MyInfo jsonBean;

    private static final int RESQUEST_CODE = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewUtils.inject(this);
		initNavigationTitleAndRightTV("个人信息", true, "编辑", new OnClickRightTV() {
			@Override
			public void click() {
				Intent intent = new Intent(UserInfoActivity.this, UserInfoEditorActivity.class);
				startActivityForResult(intent, RESQUEST_CODE);
			}
		});
		// The layout is shared with the editor, where the nickname is editable, so it is disabled
		// here to keep this screen view-only.
		et_nickname.setEnabled(false);
		requestData();
	}

	/**
	 * 数据请求
	 */
	private void requestData() {
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		// REQUEST_SUCCESS passed here is the what value MyHandler matches before casting msg.obj
		// to the JSON string for dealData.
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.MY_DETAIL_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return from the editor, whatever the request or result code, so backing
		// out without saving also refetches.
		requestData();
	}

	/**
	 * 数据处理
	 * @param jsonString 原始数据result
	 */
	private void dealData(String jsonString){
		// When isResFailed reports a failed reply, the views keep whatever they showed before.
		if(JsonDealUtil.isResFailed(this, jsonString, true)) {
			return;
		}
		jsonBean = JsonDealUtil.fromJson(jsonString, MyInfo.class);
		MyInfo.DataBean data = jsonBean.getData();
		tv_username.setText(data.getMobilenum());
		ImageLoaderUtil.loadimg(data.getHeadimgurl(), iv_circle_touxiang, R.drawable.yhd_wode_wodejifen);
		tv_gender.setText(data.getSex());
		tv_birthday.setText(data.getBirthday());
		tvAge.setText(data.getAge());
		et_nickname.setText(data.getNickname());
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs handleMessage on the main thread,
	 * where requestData is always called from onCreate or onActivityResult.
	 */
	public class MyHandler extends Handler {

		WeakReference<UserInfoActivity> mActivity;

		MyHandler(UserInfoActivity activity) {
			mActivity = new WeakReference<UserInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UserInfoActivity theActivity = mActivity.get();
			switch (msg.what) {
				case ResultCode.REQUEST_SUCCESS:
					dealData((String) msg.obj);
					break;
				default:
					break;
			}
		}

	}

}
