/*
 * Shows the property fee for the family passed in the intent and starts online payment for it.
 * onCreate clears the four text views, reads familyId and posts one request. MyHandler passes the
 * reply to initPropertyFeeData, which stores propertyFeeModule and fills the views when the code
 * is "1" and data is present. The pay button reads propertyFeeModule too, so it has no effect
 * until such a reply has been stored.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifePropertyFeeModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

public class PayPropertyFeeActivity extends BaseActivity{
    private String familyId;
    @ViewInject(R.id.tv_price_property_fee)
    private TextView tvPrice;
    @ViewInject(R.id.tv_company_name_property_fee)
    private TextView tvCompanyName;
    @ViewInject(R.id.tv_house_address_property_fee)
    private TextView tvHouseAddress;
    @ViewInject(R.id.tv_dead_line_property_fee)
    private TextView tvDeadLine;
    /**
     * Stays null until a reply parses; it may hold a failed response, so its data is checked again
     * before use.
     */
    private MyLifePropertyFeeModule propertyFeeModule = null;
    /**
     * 在线缴费
     */
    @OnClick(R.id.btn_pay_online_property_fee)
    private void btnPayOnlineOnClick(View view){
        // Guards both a missing response and a response without data, so a tap before loading
        // finishes does nothing.
        MyLifePropertyFeeModule.DataBean dataBean = propertyFeeModule == null ? null : propertyFeeModule.getData();
        if(dataBean!=null){
            Intent intent = new Intent(PayPropertyFeeActivity.this,ChoosePayMethodActivity.class);
            intent.putExtra("pfid",dataBean.getPfid());
            // ChoosePayMethodActivity receives the fee id with type "2" for this screen;
            // PayParkingCarFeeActivity passes no type.
            intent.putExtra("type","2");
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_property_fee);
        ViewUtils.inject(this);
        // Runs after injection so the fields are bound, and blanks the views until data arrives.
        initView();
        initNavigationTitle("缴费支付", true);
        familyId = getIntent().getStringExtra("familyId");
        requestPropertyData();
    }

    private void initView() {
        tvPrice.setText("");
        tvCompanyName.setText("");
        tvHouseAddress.setText("");
        tvDeadLine.setText("");
    }

    private void requestPropertyData() {
        MyHandler mHandler = new MyHandler(PayPropertyFeeActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getString(this, "userid", ""));
        params.addBodyParameter("familyid", familyId);
        // REQUEST_SUCCESS must match the single case handled in MyHandler.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.PAY_PROPERTY_FEE, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void initPropertyFeeData(String jsonString) {
        // An empty reply, a failed parse or a code other than "1" leaves the views blank.
        if (!TextUtils.isEmpty(jsonString)) {
            propertyFeeModule = JsonDealUtil.fromJson(jsonString, MyLifePropertyFeeModule.class);
            if (propertyFeeModule != null && propertyFeeModule.getCode().equals("1")) {
                if(null!=propertyFeeModule.getData()){
                    initViews();
                }
            }
        }
    }

    private void initViews() {
        // Called only after getData() was checked non-null, so these reads are guarded.
        tvPrice.setText(propertyFeeModule.getData().getPfall());// 费用
        tvCompanyName.setText(propertyFeeModule.getData().getPcname());// 物业公司
        tvHouseAddress.setText(propertyFeeModule.getData().getRoomaddress());// 房屋地址
        tvDeadLine.setText(propertyFeeModule.getData().getPfendtime());// 截止日期
    }

    /**
     * 物业费Handler
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early when the activity has been collected, dropping a late reply.
            PayPropertyFeeActivity payPropertyFeeActivity = (PayPropertyFeeActivity) mActivity.get();
            if (payPropertyFeeActivity == null) {
                return;
            }
            switch (msg.what) {
                // 获取物业费信息列表成功
                case ResultCode.REQUEST_SUCCESS:
                    payPropertyFeeActivity.initPropertyFeeData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
