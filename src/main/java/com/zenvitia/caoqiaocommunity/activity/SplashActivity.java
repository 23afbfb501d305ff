/*
 * Splash screen that decides where the app starts. With no cached user id or app role id, it goes
 * straight to MainActivity after a 2-second delay. Otherwise it posts both ids to the role-check
 * endpoint. MyHandler passes the reply to checkAppRoleCallBack, which either starts the same
 * delayed move to MainActivity or shows a dialog that leads only to LoginActivity.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.http.RequestParams;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 闪屏界面
 */

public class SplashActivity extends BaseActivity {

    /**
     * Every message sent here opens MainActivity with no transition animation and closes the
     * splash. Both successful paths reach it through a delayed empty message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    };

    private MyHandler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        mHandler = new MyHandler(this);
        checkAppRole();
    }

    private void checkAppRoleCallBack(Message message) {
        String result = (String) message.obj;
        String code = null;
        String msg = null;
        boolean parseFailed = false;
        try {
            // getString throws when a key is missing, so the reply must contain both "code" and
            // "msg". A reply with code "1" but no "msg" still counts as failed.
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getString("code");
            msg = jsonObject.getString("msg");
        } catch (Exception e) {
            parseFailed = true;
        }
        // For example, code "1" opens MainActivity after 2000 ms, while code "0" shows the dialog
        // with the server's msg as its title.
        if (!parseFailed && !TextUtils.isEmpty(code) && "1".equals(code)) {
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Fallback title used when msg is absent or empty.
            String tipsStr = "异常失败,需重新登录";
            if (!TextUtils.isEmpty(msg)) {
                tipsStr = msg;
            }
            new AlertDialog(SplashActivity.this).builder().setTitle(tipsStr)
                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }).show();
        }
    }

    private void checkAppRole() {
        // Without both cached ids, no request is sent and the app opens MainActivity after the
        // same 2000 ms delay.
        if (TextUtils.isEmpty(CacheUtils.getUserId(context))
                || TextUtils.isEmpty(CacheUtils.getAppRoleId(context))) {
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", CacheUtils.getUserId(context));
            params.addBodyParameter("approleid", CacheUtils.getAppRoleId(context));
            RequestPostThread requestPostThread = new RequestPostThread(context, params,
                    mHandler, UrlConstants.CHECK_APP_ROLE, null, ResultCode.REQUEST_SUCCESS);
            requestPostThread.excute();
        }
    }

    /**
     * Static and holding only a weak reference, so a reply that arrives after the activity has
     * been collected is ignored.
     */
    public static class MyHandler extends Handler {
        WeakReference<SplashActivity> mActivity;

        MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity theActivity = mActivity.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    theActivity.checkAppRoleCallBack(msg);
                    break;
            }
        }
    }

}
