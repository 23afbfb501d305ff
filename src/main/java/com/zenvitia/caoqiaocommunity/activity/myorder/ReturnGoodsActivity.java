/*
 * Collects a return reason for one order and posts it along with the user id and device id from
 * CacheUtils and the order id. The reply comes back through MyHandler to getApplyBackCallBackMsg,
 * which shows a toast and closes the screen on code "1", or shows a failure toast on "2". The
 * order id arrives as an intent extra, which actionStart sets.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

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
import android.widget.EditText;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

/**
 * 退货页面Activity
 *
 */

public class ReturnGoodsActivity extends BaseActivity {

    /**
     * The same key is written by actionStart and read in onCreate.
     */
    private static final String ORDER_ID_FLAG = "ORDER_ID_FLAG";
    private static final String TAG = "ReturnGoodsActivity";

    /**
     * 退货原因
     */
    @ViewInject(R.id.et_reason_return_goods)
    private EditText etReason;

    private String reasonStr;
    private String orderId;

    @OnClick(R.id.btn_submit)
    private void btnSubmitOnClick(View view) {
        initData();
        if (isLegal()) {
            requestApplyBack();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        ViewUtils.inject(this);
        // This is null when the activity is started without the extra.
        orderId = getIntent().getStringExtra(ORDER_ID_FLAG);
        initNavigationTitle("退货", true);
    }

    public static void actionStart(Context context, String orderId) {
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        intent.putExtra(ORDER_ID_FLAG, orderId);
        context.startActivity(intent);
    }

    private void initData() {
        reasonStr = etReason.getText().toString().trim();
    }

    private boolean isLegal() {
        // The text is trimmed first, so a reason of only spaces is rejected as well; focus returns
        // to the field along with a toast.
        if(TextUtils.isEmpty(reasonStr)) {
            etReason.requestFocus();
            ToastUtil.toast(context, "请填写退货原因");
            return false;
        }
        return true;
    }

    /**
     * 服务器申请退货
     */
    private void requestApplyBack() {
        // The handler casts its referent to ReturnGoodsActivity, so the context passed here must
        // be this activity.
        MyHandler mHandler = new MyHandler(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderId);
        params.addBodyParameter("backreason", reasonStr);
        RequestPostThread request = new RequestPostThread(context, params, mHandler,
                UrlConstants.APPLY_BACK, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    /**
     * 退货申请返回结果回调
     */
    private void getApplyBackCallBackMsg(String jsonString) {
        // An empty response, or any code other than "1" or "2", produces no feedback.
        if (!TextUtils.isEmpty(jsonString)) {

            CallBackMsgModule callBackMsgModule = JsonDealUtil.
                    fromJson(jsonString, CallBackMsgModule.class);
            if (callBackMsgModule != null) {
                if (callBackMsgModule.getCode().equals("1")) {
                    ToastUtil.toast(context,"申请成功");
                    // The screen closes only on success, so after a failure or no reply the user
                    // can edit the reason and submit again.
                    finish();
                } else if (callBackMsgModule.getCode().equals("2")) {
                    ToastUtil.toast(context,"申请失败，请稍后重试...");
                }
            }
        }
    }

    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReturnGoodsActivity returnGoodsActivity = (ReturnGoodsActivity)mActivity.get();
            // 页面已被回收时不再处理结果
            if (returnGoodsActivity == null) {
                return;
            }

            // Only REQUEST_SUCCESS messages are handled; any other what is ignored.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    returnGoodsActivity.getApplyBackCallBackMsg((String)msg.obj);
                    break;
            }
        }
    }
}
