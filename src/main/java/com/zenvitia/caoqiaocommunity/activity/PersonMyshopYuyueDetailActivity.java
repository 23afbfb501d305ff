/*
 * Shows the details of one booking. onCreate reads the booking id and a status from the launching
 * Intent and sets the status label. It then posts the id, with the cached user and device ids, to
 * the booking-detail URL on a RequestPostThread. The reply reaches MyHandler as a message whose
 * obj is the JSON string. dealData parses it into a MyCenterYuyueDetail and either toasts the
 * server message or fills the four text fields.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyCenterYuyueDetail;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * 我的预约详情
 */
public class PersonMyshopYuyueDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_myshop_detailname)
    private TextView tvName;
    @ViewInject(R.id.tv_myshop_detailnumber)
    private TextView tvNum;
    @ViewInject(R.id.tv_myshop_detailcommit)
    private TextView tvRemark;
    @ViewInject(R.id.tv_myshop_detailtime)
    private TextView tvTime;
    String type;
    private String id;
    private String statue;

    @ViewInject(R.id.tv_finish_type)
    TextView tv_finish_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_yuyue_detail);
        ViewUtils.inject(this);

        initNavigationTitle("预约详情", true);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        statue = intent.getStringExtra("statue");
        // Only status "1" and "2" change the label; any other value, or a missing extra read as
        // null, leaves the layout's own text.
        if ("1".equals(statue)) {
            tv_finish_type.setText("未完成");
        } else if ("2".equals(statue)) {
            tv_finish_type.setText("已完成");
        }
        // Runs after ViewUtils.inject, so the views the reply writes to are already bound.
        requestData();

    }

    private void requestData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("id", id);

        // ResultCode.REQUEST_SUCCESS is the message code that MyHandler switches on, so both places
        // must use the same code.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.PERPARE_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        MyCenterYuyueDetail jsonBean = JsonDealUtil.fromJson(jsonString, MyCenterYuyueDetail.class);
        // A code of "0" means failure: the server's msg is toasted and the fields keep their text.
        // Any other code is taken as success and getData() is read.
        if (jsonBean.getCode().equals("0")) {
            ToastUtil.toast(this, jsonBean.getMsg());
        } else {
            MyCenterYuyueDetail.DataBean bean = jsonBean.getData();
            tvName.setText(bean.getDisplayname());
            tvRemark.setText(bean.getRemark());
            tvTime.setText(bean.getTime());
            // The number field is filled with the mobile number from the reply.
            tvNum.setText(bean.getMobilenum());
        }
    }

    /**
     * Keeps the activity in a WeakReference and acts only on the REQUEST_SUCCESS code, passing
     * msg.obj, cast to String, to dealData of the enclosing activity; messages with any other what
     * value are ignored.
     */
    public class MyHandler extends Handler {
        WeakReference<PersonMyshopYuyueDetailActivity> mActivity;

        MyHandler(PersonMyshopYuyueDetailActivity activity) {
            mActivity = new WeakReference<PersonMyshopYuyueDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonMyshopYuyueDetailActivity activity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    String jsonString = (String) msg.obj;
                    dealData(jsonString);
            }
        }
    }

}
