/*
 * Verifies a coupon by scanning its QR code. The title-bar "扫一扫" action opens CaptureActivity for
 * a result. The scanned text is parsed into MyCenterHeXiao, its details are shown, and its vid is
 * stored. Tapping tv_hexiao_ok then posts the user id and vid to UrlConstants.VALIDATE_VOUCHER.
 * MyHandler passes the reply to dealData for a toast and then closes the screen. The detail
 * container stays hidden until a scan parses.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.zxing.CaptureActivity;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.MyCenterHeXiao;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

public class PersonMyShopHexiaoActivity extends BaseActivity {

    /**
     * Used both as the request code for RequestPostThread and as the msg.what value MyHandler
     * matches.
     */
    private static final int REQUESTTYPE_HEXIAO = ResultCode.REQUEST_SUCCESS;
    @ViewInject(R.id.tv_hexiao_name)
    private TextView tvNamae;
    @ViewInject(R.id.tv_hexiao_rules)
    private TextView tvRules;
    @ViewInject(R.id.tv_hexiao_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_hexiao_addr)
    private TextView tvAddr;
    @ViewInject(R.id.tv_hexiao_daterange)
    private TextView tvDateRange;
    @ViewInject(R.id.iv_mycoupon)
    ImageView ivCouponIcon;
    @ViewInject(R.id.ll_me_container)
    private LinearLayout llContainer;

    /**
     * Holds the coupon id from the last successfully parsed scan. It stays null until then, and
     * requestData sends it as it stands.
     */
    private String vid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_myshop_hexiao);
        ViewUtils.inject(this);

        initNavigationTitleAndRightTV("我的店铺", true, "扫一扫", new OnClickRightTV() {
            @Override
            public void click() {
                Intent intent = new Intent(context, CaptureActivity.class);
                // The scanner receives type 1 and request code 5000, but onActivityResult checks
                // only the result code.
                intent.putExtra("type",1);
                startActivityForResult(intent, 5000);

            }
        });

        // Hidden at start; only a scan that parses shows it.
        llContainer.setVisibility(View.GONE);
    }

    private void requestData() {
        MyHandler mHandler = new MyHandler(PersonMyShopHexiaoActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("vid", vid);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.VALIDATE_VOUCHER, loadDialog,
                REQUESTTYPE_HEXIAO);
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        // An empty reply, or one that JsonDealUtil.fromJson turns into null, produces no toast at
        // all.
        if (!TextUtils.isEmpty(jsonString)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);
            if (callBackMsgModule != null) {
                // Code "1" means success. Any other code shows the server's own message.
                if (callBackMsgModule.getCode().equals("1")) {
                    ToastUtil.toast(context, "核销成功");
                } else {
                    ToastUtil.toast(context, callBackMsgModule.getMsg());
                }
            }
        }
    }

    @OnClick(R.id.tv_hexiao_ok)
    public void click(View v) {
        requestData();
    }

    /**
     * 扫描二维码之后在这里进行相关操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //处理扫描结果（在界面上显示）
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's RESULT_CODE is handled; the request code 5000 is not checked.
        if (resultCode == CaptureActivity.RESULT_CODE) {

            String result = data.getStringExtra("result");
            if (result != null) {


                Log.d("扫到的json串是", "" + result);
                // The container is shown before parsing, and initJsonData hides it again if the
                // text is not a coupon.
                llContainer.setVisibility(View.VISIBLE);
                initJsonData(result);
            }
        }
    }

    /**
     * 把解析到的json串，展示到界面上
     */
    private void initJsonData(String result) {
        MyCenterHeXiao bean;
        try {
            bean = JsonDealUtil.fromJson(result, MyCenterHeXiao.class);
        } catch (JsonSyntaxException e) {
            bean = null;
        }
        // 扫到的不是卡券二维码
        if (bean == null) {
            llContainer.setVisibility(View.GONE);
            ToastUtil.toast(context, "不是卡券二维码");
            return;
        }

        String startTime = bean.getStarttime();
        String endTime = bean.getEndtime();
        String sAddress = bean.getSaddress();
        String sPhoneNum = bean.getSphonenum();

        // Storing vid here is what lets a later tap on tv_hexiao_ok verify this coupon.
        vid = bean.getVid();
        String vName = bean.getVname();
        String vrules = bean.getVrules();
        String vImgUrl=bean.getVimgurl();

        tvAddr.setText("地址：" + sAddress);


        // Appending "" makes a null name show as the text "null" instead of passing null to
        // setText.
        tvNamae.setText(vName + "");

        tvPhone.setText("电话：" + sPhoneNum);
        tvRules.setText( vrules);
        // For example, a start of "2020-01-01" and an end of "2020-12-31" show as
        // "有效期：2020-01-01至2020-12-31".
        tvDateRange.setText("有效期：" + startTime + "至" + endTime);


        // The image is loaded only when a URL is present, with gerenzhongxin_baoxiu as the
        // fallback. Otherwise the ImageView keeps its current picture.
        if (!TextUtils.isEmpty(vImgUrl)) {
            ImageLoaderUtil.loadimg(vImgUrl, ivCouponIcon, R.drawable.gerenzhongxin_baoxiu);
        }

    }

    public class MyHandler extends Handler {
        WeakReference<PersonMyShopHexiaoActivity> mActivity;

        MyHandler(PersonMyShopHexiaoActivity personMyShopHexiaoActivity) {
            mActivity = new WeakReference<PersonMyShopHexiaoActivity>(personMyShopHexiaoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonMyShopHexiaoActivity activity = mActivity.get();

            switch (msg.what) {
                case REQUESTTYPE_HEXIAO:
                    dealData((String) msg.obj);
                    // The screen closes after every verification reply, whether it succeeded or
                    // failed, just after dealData shows its toast.
                    PersonMyShopHexiaoActivity.this.finish();
                    break;
                default:
                    break;

            }

        }
    }


}
