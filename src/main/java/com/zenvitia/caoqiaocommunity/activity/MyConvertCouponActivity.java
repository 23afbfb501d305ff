/*
 * Shows one redeemable gift, whose details arrive as Intent extras, and lets the user confirm its
 * use with the server. actionStart packs the id, name, coin count, store name, status and image
 * URLs under the private keys, and onCreate reads them back under the same keys, so both sides
 * must stay in step. A click posts the user id and vid. The reply reaches the static MyHandler,
 * which calls getCallbackData to toast the outcome and close the screen on success.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.NetworkImageHolderView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import convenientbanner.CBViewHolderCreator;
import convenientbanner.ConvenientBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyConvertCouponActivity extends BaseActivity {
    /**
     * These keys are shared only by actionStart and onCreate. Renaming one breaks the handover
     * quietly, because a missing string extra reads as null.
     */
    private static final String ID_FLAG = "idFlag";
    private static final String NAME_FLAG = "NAME_FLAG";
    private static final String COIN_FLAG = "COIN_FLAG";
    private static final String STORE_NAME_FLAG = "STORE_NAME_FLAG";
    private static final String STATUS_FLAG = "STATUS_FLAG";
    private static final String IMAGE_URL_LIST_FLAG = "IMAGE_URL_LIST_FLAG";
    private static final String TAG = "MyConvertCouponActivity";

    @ViewInject(R.id.convenientBanner_convert_coupon)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.tv_goods_name_convert_coupon)
    private TextView tvCoinGoodsName;
    @ViewInject(R.id.tv_price_convert_coupon)
    private TextView tvPrice;
    @ViewInject(R.id.tv_store_name_convert_coupon)
    private TextView tvStoreName;
    @ViewInject(R.id.btn_convert_convert_coupon)
    private Button btnConfirm;
    private MyHandler mHandler = null;
    String vId;
    String name;
    String coinNum;
    String storeName;
    String status;
    ArrayList<String> imageUrls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_coupon_detail);
        ViewUtils.inject(this);
        initNavigationTitle("积分换礼", true);
        // Built with context and later cast back to MyConvertCouponActivity in handleMessage, so
        // the argument must be this activity.
        mHandler = new MyHandler(context);
        vId = getIntent().getStringExtra(ID_FLAG);
        name = getIntent().getStringExtra(NAME_FLAG);
        coinNum = getIntent().getStringExtra(COIN_FLAG);
        storeName = getIntent().getStringExtra(STORE_NAME_FLAG);
        status = getIntent().getStringExtra(STATUS_FLAG);
        imageUrls = getIntent().getStringArrayListExtra(IMAGE_URL_LIST_FLAG);
        // initBannerView sizes the banner and sets its indicator before initViews supplies the
        // pages.
        initBannerView();
        initViews();
    }

    /**
     * Bound through the annotation by ViewUtils.inject in onCreate, so this private method needs
     * no setOnClickListener call.
     */
    @OnClick(R.id.btn_convert_convert_coupon)
    private void click(View view) {
        submitConfirmUse();
    }

    public static void actionStart(Context context, String id, String name, String coinNum, String storeName,String status,ArrayList<String> imageUrlList) {
        Intent intent = new Intent(context, MyConvertCouponActivity.class);
        intent.putExtra(ID_FLAG, id);
        intent.putExtra(NAME_FLAG, name);
        intent.putExtra(COIN_FLAG, coinNum);
        intent.putExtra(STORE_NAME_FLAG, storeName);
        intent.putExtra(STATUS_FLAG, status);
        intent.putStringArrayListExtra(IMAGE_URL_LIST_FLAG,imageUrlList);
        context.startActivity(intent);
    }




    private void initBannerView() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The height is 40% of the screen width, cast down to an int: on a 1080-pixel-wide screen
        // the banner is 1080 x 432.
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 0.4)));
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    private void submitConfirmUse() {
        RequestParams params = new RequestParams();
        // The user id comes from the CacheUtils cache, not from the extras; vid is the id that was
        // passed to actionStart.
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("vid", vId);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.CONFIRM_USE, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * An empty reply, or a null result from JsonDealUtil.fromJson, ends here without any toast, so
     * the user gets no feedback in those cases.
     */
    private void getCallbackData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);
            if (callBackMsgModule != null) {

                // Only code "1" counts as success and closes the screen. Any other code shows the
                // failure toast and keeps the screen open for another try.
                if (callBackMsgModule.getCode().equals("1")) {
                    ToastUtil.toast(context, "使用成功");
                    finish();
                } else {
                    ToastUtil.toast(context, "使用失败，请稍后重试...");
                }
            }
        }

    }
    private void initViews() {
        setBannerData();
        tvCoinGoodsName.setText(name);
        String priceStr = coinNum+"积分";
        tvPrice.setText(priceStr);
        tvStoreName.setText(storeName);
        // Status "1" shows the confirm button and "2" hides it while keeping its space. Any other
        // value leaves the visibility set by the layout.
        if("1".equals(status)){
            btnConfirm.setVisibility(View.VISIBLE);
        }else if("2".equals(status)){
            btnConfirm.setVisibility(View.INVISIBLE);
        }
    }

    private void setBannerData(){
        // With no URLs, no pages are set and setBannerModel is skipped, so the banner neither
        // shows points nor turns.
        if(imageUrls!=null&&imageUrls.size()>0){
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, imageUrls);
            setBannerModel();
        }

    }

    private void setBannerModel(){
        convenientBanner.setPointViewVisible(true);

        /**设置是否可以手动滑动**/
        convenientBanner.setManualPageable(true);
        // 10000 is the turning interval handed to the banner library.
        convenientBanner.startTurning(10000);
    }

    public static class MyHandler extends Handler {
        /**
         * Held weakly, so a queued reply does not keep a closed activity from being collected.
         */
        WeakReference<Activity> mActivity;


        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyConvertCouponActivity convertCouponActivity = (MyConvertCouponActivity) mActivity.get();
            // the activity may already have been collected
            if (convertCouponActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    convertCouponActivity.getCallbackData((String) msg.obj);
                    break;
            }

        }
    }
}
