/*
 * Collects the receiver phone, name, delivery area and detailed address for a cart order and
 * passes them on to OrderConfirmActivity. On create it reads the cart module sent by actionStart
 * and requests the area list. The parsed reply is kept in receiveAreaModule and fills the area
 * picker sheet. Pressing next re-reads every field from the views and validates them in a fixed
 * order; only when all pass does it forward the cart with the joined address and close this
 * screen.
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
import com.zenvitia.caoqiaocommunity.module.BuyCartInfoModule;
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
 * 用户填写收货 信息的界面
 */
public class FillInReceiveInfoActivity extends BaseActivity {

    private static final String                TAG                 = "FillInReceiveInfoActivity";

    @ViewInject(R.id.et_phone_no_fillinreceiveinfo)
    private EditText etPhoneNo;

    @ViewInject(R.id.et_receiver_name_fillinreceiveinfo)
    private EditText etReceiverName;

    @ViewInject(R.id.tv_label_choose_area_fillinreceiveinfo)
    private TextView tvAreaName;   //选择区域名称

    @ViewInject(R.id.et_address_fillinreceiveinfo)
    private EditText etAddress;

    private static final String CART_INFO_FOR_PAY_FLAG = "CART_INFO_FOR_PAY_FLAG";

    /**
     * Filled from the views by initData each time next is pressed, so they reflect the screen only
     * at that moment.
     */
    private String phoneNo            = null;
    private String receiverName       = null;
    private String orderArea          = null;
    private String address            = null;

    /**
     * The cart passed in by actionStart, handed unchanged to OrderConfirmActivity.
     */
    private BuyCartInfoModule buyCartInfoModule = null;

    /**
     * Stays null until the area request returns a reply that parses; the picker opens only when
     * its code is "1" and its list is not empty.
     */
    private  ReceiveAreaModule receiveAreaModule=null;

    @OnClick(R.id.rl_choose_area_fillinreceiveinfo)
    private void rlChooseAreaOnClick(View v) {
        // Each sheet item captures its own DataBean, so picking an item writes that area's saname
        // into orderArea and the label. Without a usable list the click shows a toast and asks the
        // server again instead of opening the sheet.
        if (receiveAreaModule!=null&&receiveAreaModule.getCode().equals("1")&&receiveAreaModule.getData()!=null&&receiveAreaModule.getData().size()!=0){
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(false);
            for (final ReceiveAreaModule.DataBean dataBean : receiveAreaModule.getData()){
                actionSheetDialog.addSheetItem(dataBean.getSaname(), ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        orderArea=dataBean.getSaname();
                        tvAreaName.setText(orderArea);
                    }
                });
            }
            actionSheetDialog.show();
        }else {
            ToastUtil.toast(context, "未获取收货区域，请稍后重试...");
            requestReceiveAreaData();
        }
    }

    //---------下一步-----------
    @OnClick({R.id.btn_next_fillinreceiveinfo})
    private void btnNextStepOnClick(View view) {
        // initData must run first, because both the validation and the forwarded values come from
        // the fields it fills.
        initData();

        if (isAllEditFieldFilled()) {
            // The detailed address goes first and the area is appended with no separator; for
            // example, address "Room 3" and area "East" become "Room 3East".
            String addressStr = address + orderArea;
            OrderConfirmActivity.actionStart(context, buyCartInfoModule, receiverName, phoneNo, addressStr);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_receive_info);

        ViewUtils.inject(this);

        initNavigationTitle("填写收货信息", true);

        // Read as a Parcelable extra, matching how actionStart stores it.
        buyCartInfoModule = getIntent().getParcelableExtra(CART_INFO_FOR_PAY_FLAG);

        requestReceiveAreaData();
    }


    //========跳转=========
    public static void actionStart(Context context, BuyCartInfoModule buyCartInfoModule) {
        Intent intent = new Intent(context, FillInReceiveInfoActivity.class);
        intent.putExtra(CART_INFO_FOR_PAY_FLAG, buyCartInfoModule);
        context.startActivity(intent);
    }

    //请求获取收货区域数据
    private static final int MSG_RECEIVE_AREA_LIST=ResultCode.REQUEST_SUCCESS;//获取区域数据

    /**
     * Sends an empty POST body to RECEIVE_AREA; the reply arrives at MyHandler as
     * MSG_RECEIVE_AREA_LIST.
     */
    private void requestReceiveAreaData(){
        MyHandler mHandler = new MyHandler(FillInReceiveInfoActivity.this);
        RequestParams params = new RequestParams();
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.RECEIVE_AREA, loadDialog, MSG_RECEIVE_AREA_LIST);
        requestPostThread.excute();
    }

    //----Handler------
    public static class MyHandler extends Handler {

        /**
         * A static nested class with a weak reference, so a pending request does not keep a closed
         * activity alive; messages that arrive after the activity is collected are dropped.
         */
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        /**
         * Only messages whose what equals ResultCode.REQUEST_SUCCESS are passed on, as a JSON
         * string, to getReceiveAreaData.
         */
        @Override
        public void handleMessage(Message msg) {
            FillInReceiveInfoActivity fillInReceiveInfoActivity = (FillInReceiveInfoActivity) mActivity.get();
            if (fillInReceiveInfoActivity == null) {
                return;
            }
            switch (msg.what) {

                case MSG_RECEIVE_AREA_LIST://获取收货区域数据

                    fillInReceiveInfoActivity.getReceiveAreaData((String)msg.obj);

                    break;
            }
        }
    }

    //获取收货区域数据
    private void getReceiveAreaData(String jsonString){
        // An empty response is ignored and leaves receiveAreaModule as it was. A reply that fails
        // to parse, has a code other than "1", or has a null or empty list shows a toast and
        // finishes the screen, and this also applies to the retry sent from the area click.
        if (!TextUtils.isEmpty(jsonString)) {
            receiveAreaModule = JsonDealUtil.fromJson(jsonString, ReceiveAreaModule.class);
            if (receiveAreaModule!=null) {
                if (!receiveAreaModule.getCode().equals("1") || receiveAreaModule.getData() == null || receiveAreaModule.getData().size() <= 0) {
                    ToastUtil.toast(context, "获取收货地址失败，请稍后重试...");
                    FillInReceiveInfoActivity.this.finish();
                }
            }else {
                ToastUtil.toast(context, "获取收货地址失败，请稍后重试...");
                FillInReceiveInfoActivity.this.finish();
            }
        }
    }

    /**
     * orderArea is taken from the label's text rather than kept from the sheet callback, so
     * whatever the label shows is what gets validated and sent.
     */
    private void initData() {
        phoneNo = etPhoneNo.getText().toString().trim();
        receiverName = etReceiverName.getText().toString().trim();
        orderArea = tvAreaName.getText().toString().trim();
        address = etAddress.getText().toString().trim();
    }

    /**
     * Checks phone, name, area and address in that order and stops at the first empty one, showing
     * a toast and focusing its edit text; the area has no field to focus. Returns true only when
     * all four are non-empty after trimming.
     */
    private boolean isAllEditFieldFilled() {
        boolean filled = false;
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
        }else{
            filled = true;
        }
        return filled;
    }
}
