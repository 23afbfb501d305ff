/*
 * Shows one coupon owned by the user. onCreate reads the coupon id from the launch Intent and
 * posts it, with the cached user and device ids, to the voucher-detail endpoint through
 * RequestPostThread. The reply reaches the static MyHandler, which holds the screen only weakly
 * and passes the JSON string to initCouponDetailData. That method parses it into
 * voucherDetailModule and, only when the code is "1" and data is present, initMyCouponDetailView
 * fills the QR code, validity dates, icon, name, store contact, rules and status badge. The module
 * field must be written before the view method reads it.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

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
import com.zenvitia.caoqiaocommunity.module.MyCenterMyVoucherDetailModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * 我的卡券详情页面
 */
public class CouponMyActivity extends BaseActivity {

    public static final String TAG="";
    public static final String VID_FLAG="vidFlag";

    @ViewInject(R.id.iv_erwei)
    private ImageView iv_erwei;

    @ViewInject(R.id.tv_valid_time_start_mycoupon_detail)
    private TextView tvTimeStart;
    @ViewInject(R.id.tv_valid_time_end_mycoupon_detail)
    private TextView tvTimeEnd;
    @ViewInject(R.id.iv_mycoupon)
    private ImageView ivCouponIcon;
    @ViewInject(R.id.tv_title_mycoupon_detail)
    private TextView tvCouponTitle;

    @ViewInject(R.id.tv_phone_mycoupon_detail)
    private TextView tvStorePhone;
    @ViewInject(R.id.tv_addr_mycoupon_detail)
    private TextView tvStoreAddr;
    @ViewInject(R.id.tv_rules_mycoupon_detail)
    private TextView tvCouponRules;

    @ViewInject(R.id.iv_status_mycoupon_detail)
    private ImageView ivCouponStatus;

    /**
     * Set from each parsed reply and read by initMyCouponDetailView. It stays null until a reply
     * parses, so the view method may only run after a non-null assignment.
     */
    private MyCenterMyVoucherDetailModule voucherDetailModule=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon_detail);
        // Injection must follow setContentView because the annotated fields are looked up in the
        // inflated layout; injecting earlier would leave them null.
        ViewUtils.inject(this);
        initNavigationTitle("我的卡券", true);

        //卡券ID
        String vId=getIntent().getStringExtra(VID_FLAG);
        // A missing extra gives a null id, which is passed into the request unchanged.
        requestCouponDetailData(vId);
    }

    /**
     * 当前界面启动方法，供外界调用，必需带参数，参数如下：
     * 卡券iD
     */
    public static void actionStart(Context context,String vid){
        // Building the Intent here stores the id under VID_FLAG, the same key onCreate reads back.
        Intent intent=new Intent(context,CouponMyActivity.class);
        intent.putExtra(VID_FLAG, vid);
        context.startActivity(intent);
    }

    private void requestCouponDetailData(String vId){

        // A new handler is made for each request. It wraps this activity in a WeakReference, so a
        // reply that arrives after the screen has been collected is dropped instead of touching
        // its views.
        MyHandler mHandler=new MyHandler(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("vid",vId);

       // The last argument is the message code the thread reports on success. MyHandler acts only
       // on REQUEST_SUCCESS, so any other code is ignored.
       RequestPostThread requestPostThread =new RequestPostThread(context, params, mHandler, UrlConstants.VOUCHER_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();

    }



    /**
     * 我的卡券详情数据
     */
    private void initCouponDetailData(String jsonString){
        if (!TextUtils.isEmpty(jsonString)) {

            voucherDetailModule = JsonDealUtil.fromJson(jsonString, MyCenterMyVoucherDetailModule.class);
            // JSON that cannot be parsed leaves the current views as they were.
            if(voucherDetailModule ==null)
                return;
            // Both checks are needed: a "1" code with no data object would make every getData()
            // call in initMyCouponDetailView throw.
            if (voucherDetailModule.getCode().equals("1")
                    && voucherDetailModule.getData() != null) {
                initMyCouponDetailView();
            }

        }
    }

    /**
     * 绑定我的卡券详情界面数据
     * 二维码
     * 开始时间
     * 结束时间
     * 卡券图标
     * 卡券名称
     * 电话
     * 地址
     * 卡券状态
     */
    private void initMyCouponDetailView(){

        //二维码
        ImageLoaderUtil.loadimg(voucherDetailModule.getData().getQrcode(), iv_erwei, R.drawable.ic_default_adimage);
        //开始时间
        tvTimeStart.setText(voucherDetailModule.getData().getStarttime());
        //结束时间

        tvTimeEnd.setText(voucherDetailModule.getData().getEndtime());

        //卡券图标

        ImageLoaderUtil.loadimg(voucherDetailModule.getData().getVimgurl(), ivCouponIcon, R.drawable.ic_default_adimage);

        //卡券名称
        tvCouponTitle.setText(voucherDetailModule.getData().getVname());
        //电话
        String storePhoneStr="电话："+voucherDetailModule.getData().getSphonenum();
        tvStorePhone.setText(storePhoneStr);
        //地址
        String storeAddressStr="地址："+voucherDetailModule.getData().getSaddress();
        tvStoreAddr.setText(storeAddressStr);

        // The status picks the badge. "2" shows the used image and "3" the expired one. Any other
        // value, including null, hides the badge with GONE so it takes no space.
        tvCouponRules.setText(voucherDetailModule.getData().getRules());
        // 卡券状态："2"已使用，"3"已失效
        if("2".equals(voucherDetailModule.getData().getStatus())){
            ivCouponStatus.setImageResource(R.drawable.grzx_wodekajuan_yishiyong);
            ivCouponStatus.setVisibility(View.VISIBLE);
        }else if("3".equals(voucherDetailModule.getData().getStatus())){
            ivCouponStatus.setImageResource(R.drawable.grzx_wodekajuan_yishixiao);
            ivCouponStatus.setVisibility(View.VISIBLE);
        }else{
            ivCouponStatus.setVisibility(View.GONE);
        }

    }

    /**
     * 静态Handler避免实例泄露
     */
    public static class MyHandler extends Handler {
        WeakReference<CouponMyActivity> mActivity;
        MyHandler(CouponMyActivity activity) {
            mActivity = new WeakReference<CouponMyActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            CouponMyActivity couponMyActivity = mActivity.get();
            if (couponMyActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                   couponMyActivity.initCouponDetailData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
