/*
 * Collects a receiver's phone number, name, delivery area and detailed address before a coin-goods
 * order. On creation it reads the goods passed by actionStart and posts a request for the area
 * list. The reply arrives on MyHandler, which hands the JSON to getReceiveAreaData to fill
 * receiveAreaModule, and the screen closes if that list cannot be used. Tapping the area row shows
 * the areas in an action sheet and shows the pick in tvAreaName. The next button reads and checks
 * all four fields, then either opens CoinOrderConfirmActivity with the goods or, when no goods
 * were passed, hands the values back to the caller as a result.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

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
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinGoodsDetailModule;
import com.zenvitia.caoqiaocommunity.module.ReceiveAreaModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

/**
 * 填写收货信息Activity
 */

public class FillInReceiveInfoForCoinOrderActivity extends BaseActivity {

    private static final String TAG = "FillInReceiveInfoActivity";

    /**
     * 启动此Activity的Flag
     */
    private static final String GOODS_INFO_FOR_COIN_ORDER_FLAG = "GOODS_INFO_FOR_COIN_ORDER_FLAG";

    @ViewInject(R.id.et_phone_no_fillinreceiveinfo)
    private EditText etPhoneNo;
    @ViewInject(R.id.et_receiver_name_fillinreceiveinfo)
    private EditText etReceiverName;
    @ViewInject(R.id.tv_label_choose_area_fillinreceiveinfo)
    private TextView tvAreaName;
    @ViewInject(R.id.et_address_fillinreceiveinfo)
    private EditText etAddress;


    /**
     * Copied from the form by initData on each press of the next button; between presses they
     * still hold the previous press's values.
     */
    private String phoneNo = null;
    private String receiverName = null;
    private String orderArea = null;
    private String address = null;

    /**
     * Null when the screen was opened without the goods extra, and that decides in
     * btnNextStepOnClick whether to go on to confirmation or return a result.
     */
    private MyCenterCoinGoodsDetailModule coinGoodsDetailModule = null;

    /**
     * 区域列表信息建模类对象
     */
    private ReceiveAreaModule receiveAreaModule = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_receive_info);
        ViewUtils.inject(this);
        initNavigationTitle("填写收货信息", true);

        // The cast must match the type actionStart stores under the same key; a missing extra
        // gives null.
        coinGoodsDetailModule = (MyCenterCoinGoodsDetailModule)
                getIntent().getSerializableExtra(GOODS_INFO_FOR_COIN_ORDER_FLAG);

        //请求区域数据
        requestReceiveAreaData();
    }

    /**
     * Always puts the goods extra, so screens opened this way always take the confirmation path
     * after the form.
     */
    public static void actionStart(Context context, MyCenterCoinGoodsDetailModule coinGoodsDetailModule) {
        Intent intent = new Intent(context, FillInReceiveInfoForCoinOrderActivity.class);
        intent.putExtra(GOODS_INFO_FOR_COIN_ORDER_FLAG, coinGoodsDetailModule);
        context.startActivity(intent);
    }

    @OnClick(R.id.rl_choose_area_fillinreceiveinfo)
    private void rlChooseAreaOnClick(View v) {
        // The area list counts as usable only with code "1" and at least one entry; otherwise the
        // user is told and a fresh request is sent, so a later tap can succeed.
        if (receiveAreaModule == null || !receiveAreaModule.getCode().equals("1") || receiveAreaModule.getData() == null || receiveAreaModule.getData().size() == 0) {
            ToastUtil.toast(context, "未获取收货区域，请稍后重试...");
            requestReceiveAreaData();
        } else {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false);
            // One sheet item per area, in list order; each listener captures its own final
            // dataBean, so a tap records that item's saname.
            for (final ReceiveAreaModule.DataBean dataBean : receiveAreaModule.getData()) {
                actionSheetDialog.addSheetItem(dataBean.getSaname(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        orderArea = dataBean.getSaname();
                        // Showing the name here matters because initData reads the area back from
                        // this TextView, not from orderArea.
                        tvAreaName.setText(orderArea);
                    }
                });
            }

            actionSheetDialog.show();
        }
    }

    @OnClick(R.id.btn_next_fillinreceiveinfo)
    private void btnNextStepOnClick(View view) {
        // Fields must be refreshed from the views before validation, or stale values from an
        // earlier press would be checked.
        initData();
        if (isAllEditFieldFilled()) {
            // Joins the detail address and then the area name with no separator, e.g. "No. 5" and
            // "East" give "No. 5East".
            String addressStr = address + orderArea;
            if (coinGoodsDetailModule != null) {
                CoinOrderConfirmActivity.actionShow(context, coinGoodsDetailModule, receiverName,
                        phoneNo, addressStr);
                // Finishing here means going back from confirmation skips this form.
                finish();
            } else {
                // The caller must read the returned values under these three keys.
                Intent intent = new Intent();
                intent.putExtra("RECEIVER_NAME_FLAG", receiverName);
                intent.putExtra("RECEIVER_PHONE_FLAG", phoneNo);
                intent.putExtra("RECEIVER_ADDRESS_FLAG", addressStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 请求收货区域数据
     */
    private void requestReceiveAreaData() {
        // A new handler per request, created on the UI thread, so the reply is handled there; the
        // area request sends no body fields.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        // Results are tagged REQUEST_SUCCESS, the only what value MyHandler acts on; the inherited
        // loadDialog is passed along with the request.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.RECEIVE_AREA, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * Static with a WeakReference so a reply arriving after the activity is gone neither keeps it
     * in memory nor reaches its views.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FillInReceiveInfoForCoinOrderActivity activity = (FillInReceiveInfoForCoinOrderActivity) mActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // msg.obj is expected to be the response body as a String; other message kinds
                    // are ignored.
                    activity.getReceiveAreaData((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * 解析收货地址数据
     *
     * @param jsonString Json字符串数据
     */
    private void getReceiveAreaData(String jsonString) {
        // An empty body is ignored without any message, leaving any earlier list in place.
        if (!TextUtils.isEmpty(jsonString)) {

            receiveAreaModule = JsonDealUtil.fromJson(jsonString, ReceiveAreaModule.class);
            if (receiveAreaModule != null) {
                // A parsed reply still fails when code is not "1" or the list is empty; the screen
                // then closes because no area could be chosen.
                if (!receiveAreaModule.getCode().equals("1") || receiveAreaModule.getData() == null || receiveAreaModule.getData().size() <= 0) {
                    ToastUtil.toast(context, "获取收货地址失败，请稍后重试...");
                    finish();
                }
            } else {
                ToastUtil.toast(context, "获取收货地址失败，请稍后重试...");
                finish();
            }
        }
    }

    /**
     * Trimming makes whitespace-only input count as empty in isAllEditFieldFilled.
     */
    private void initData() {
        phoneNo = etPhoneNo.getText().toString().trim();
        receiverName = etReceiverName.getText().toString().trim();
        orderArea = tvAreaName.getText().toString().trim();
        address = etAddress.getText().toString().trim();
    }

    /**
     * Checks phone, name, area and address in that order and stops at the first empty one,
     * toasting for it and focusing its EditText; the area gets no focus step as it is picked from
     * the sheet. Returns true only when all four hold text.
     */
    private boolean isAllEditFieldFilled() {
        boolean isAllEditFieldFilled = false;

        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtil.toast(context, "请输入手机号");
            etPhoneNo.requestFocus();
        } else if (TextUtils.isEmpty(receiverName)) {
            ToastUtil.toast(context, "请输入收货人姓名");
            etReceiverName.requestFocus();
        } else if (TextUtils.isEmpty(orderArea)) {
            ToastUtil.toast(context, "请选择区域");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.toast(context, "请填写详细地址");
            etAddress.requestFocus();
        } else {
            isAllEditFieldFilled = true;
        }

        return isAllEditFieldFilled;
    }
}
