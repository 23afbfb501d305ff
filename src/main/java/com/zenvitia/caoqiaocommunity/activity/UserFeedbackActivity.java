/*
 * Feedback form. The trimmed text must not be empty. It is posted to the SET_LIST endpoint with
 * command "3" and the cached user and device ids. MyHandler passes the reply to getCallBackData,
 * which closes the screen when the reply's code is "1" and otherwise shows a failure toast.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * 用户反馈界面
 */
public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {

    //用户反馈提交按钮
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    //用户反馈输入框
    @ViewInject(R.id.et_feedback)
    private EditText etFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        ViewUtils.inject(this);
        initNavigationTitle("用户反馈", true);
        // Only the submit button is bound to this listener.
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Trimmed first, so input made only of whitespace gets the "fill in feedback"
                // toast and is not sent.
                String feedBack = etFeedBack.getText().toString().trim();
                if (TextUtils.isEmpty(feedBack)) {
                    ToastUtil.toast(context, "请填写反馈信息");
                } else {
                    requestFeedBack(feedBack);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户反馈
     *
     * @param feedBack 反馈信息
     */
    private void requestFeedBack(String feedBack) {
        // Each submission creates a fresh handler bound weakly to this activity.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // Fixed command value that goes with the SET_LIST endpoint for a feedback submission.
        params.addBodyParameter("command", "3");
        params.addBodyParameter("feedback", feedBack);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.SET_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void getCallBackData(String jsonString) {
        // An empty reply produces no toast at all. A reply that parses with code "1" shows success
        // and finishes the screen; anything else shows the failure toast and keeps the typed text.
        if (!TextUtils.isEmpty(jsonString)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString,
                    CallBackMsgModule.class);
            if (callBackMsgModule != null && callBackMsgModule.getCode().equals("1")) {
                ToastUtil.toast(UserFeedbackActivity.this,
                        "反馈信息提交成功");
                finish();
            } else {
                ToastUtil.toast(UserFeedbackActivity.this,
                        "反馈信息提交失败");
            }
        }
    }


    /**
     * Holds the activity only weakly and returns early once it has been collected. The cast below
     * depends on the handler being built with a UserFeedbackActivity.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserFeedbackActivity theActivity = (UserFeedbackActivity) mActivity
                    .get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    theActivity.getCallBackData((String) msg.obj);
                    break;
            }
        }
    }
}
