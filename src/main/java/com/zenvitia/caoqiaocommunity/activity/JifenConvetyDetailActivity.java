/*
 * Shows one gift that can be bought with points and starts its exchange. actionStart passes the
 * gift id as an extra, and onCreate sizes the banner and posts a detail request. MyHandler passes
 * the reply to initGoodsDetailData, whose call to initViews fills the banner, name, price, balance
 * and either the HTML profile or the store name. initViews also stores the needed and current
 * point counts, which the exchange button compares before routing by the cached app role.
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.mall.FillInReceiveInfoForCoinOrderActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinGoodsDetailModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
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

public class JifenConvetyDetailActivity extends BaseActivity {
    private static final String TAG = "JifenConvetyDetailActivity";

    /**
     * Extra key that both actionStart and onCreate use to pass the gift id.
     */
    private static final String ID_FLAG = "idFlag";

    @ViewInject(R.id.convenientBanner_convert_detail)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.tv_goods_name_convert_detail)
    private TextView tvCoinGoodsName;
    @ViewInject(R.id.tv_price_convert_detail)
    private TextView tvPrice;
    @ViewInject(R.id.tv_coin_num_convert_detail)
    private TextView tvCoinNum;
    @ViewInject(R.id.tv_goods_profile_label)
    private TextView tvGoodsProfileLabel;
    @ViewInject(R.id.wv_webView_goods_profile_convert_detail)
    private WebView wvCoinGoodsProfile;
    @ViewInject(R.id.rl_goods_profile)
    private RelativeLayout rlGoodsProfile;
    @ViewInject(R.id.rl_store_name)
    private RelativeLayout rlStoreName;
    @ViewInject(R.id.tv_store_name_convert_detail)
    private TextView tvStoreName;

    /**
     * Both counts are set in initViews. The click guard returns until a valid detail reply has
     * been parsed, so the comparison never uses these initial values.
     */
    private int needCoinNum;
    private int currentCoinNum = 0;

    private MyCenterCoinGoodsDetailModule coinGoodsDetailModule = null;

    private MyHandler mHandler = null;

    /**
     * True only for the first HtmlUtil.loadData call, after which initViews sets it to false, so
     * later loads pass false.
     */
    private boolean shouldSetting = true;

    @OnClick(R.id.tv_touduihuan_convert_detail)
    private void click(View view) {
        // 礼品详情未返回或获取失败时不能兑换
        if (coinGoodsDetailModule == null || !"1".equals(coinGoodsDetailModule.getCode())
                || coinGoodsDetailModule.getData() == null) {
            return;
        }
        // For example, a gift needing 200 points with 350 available proceeds to the role check,
        // while 350 available against 400 needed shows the shortfall toast.
        if (currentCoinNum >= needCoinNum) {
            // 积分足够，可兑换

            // 角色4选择房屋，角色5直接填写收货信息
            if ("4".equals(CacheUtils.getAppRoleId(context))) {  // 选择房屋
                Intent intent = new Intent(context, ChooseHouseActivity.class);
                intent.putExtra("flag", 1);
                // The whole parsed detail module travels to ChooseHouseActivity as an extra,
                // together with flag 1.
                intent.putExtra("GOODS_INFO_FOR_COIN_ORDER_FLAG", coinGoodsDetailModule);
                startActivity(intent);
            } else if ("5".equals(CacheUtils.getAppRoleId(context))) {
                FillInReceiveInfoForCoinOrderActivity.actionStart(this, coinGoodsDetailModule);
            }

        } else {
            // 当前积分不足
            ToastUtil.toast(this, "当前积分不足");
        }

    }

    /**
     * Entry point used by the points grid. The id is read back in onCreate under ID_FLAG.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, JifenConvetyDetailActivity.class);
        intent.putExtra(ID_FLAG, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenconvert_detail);
        ViewUtils.inject(this);
        initNavigationTitle("积分换礼", true);
        mHandler = new MyHandler(context);

        Intent intent = getIntent();
        // Null if the activity was started without the extra, and it is still sent as the id
        // parameter.
        String coinGoodsId = intent.getStringExtra(ID_FLAG);

        initBannerView();

        requestCoinGoodsDetailData(coinGoodsId);
    }

    private void initBannerView() {
        //动态获取广告条的宽和高
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();// 创建了一张白纸
        manager.getDefaultDisplay().getMetrics(outMetrics);// 给白纸设置宽高

        int width = outMetrics.widthPixels;
        // Same 0.4 height-to-width ratio as the points list banner, so 1080 px wide gives 432 px
        // tall.
        int height = (int) (width * 0.4);
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})//设置小圆点，和ViewPager协同工作设置参数(参1：普通点，参2：选中点)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);//设置ViewPage的动画效果
    }

    private void requestCoinGoodsDetailData(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.COIN_GOODS_INFO,
                loadDialog,
                ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void initGoodsDetailData(String jsonString) {
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            coinGoodsDetailModule = JsonDealUtil.fromJson(jsonString, MyCenterCoinGoodsDetailModule.class);
            // Only code "1" with non-null data fills the views. Any other reply leaves the module
            // stored but the screen empty, and the click guard then blocks the exchange.
            if (coinGoodsDetailModule != null && coinGoodsDetailModule.getCode().equals("1")) {
                if (coinGoodsDetailModule.getData() != null) {
                    initViews();
                }
            }

        }
    }

    private void initViews() {

        MyCenterCoinGoodsDetailModule.DataBean dataBean = coinGoodsDetailModule.getData();
        setBannerData();

        tvCoinGoodsName.setText(dataBean.getEg().getName());

        String priceStr = dataBean.getEg().getCoinnum() + "积分";
        tvPrice.setText(priceStr);

        tvCoinNum.setText(dataBean.getCoinpoint());

        // Type "1" shows the HTML profile and hides the store row. Type "2" shows the store name
        // and hides the profile with INVISIBLE, which keeps its space. Any other type leaves
        // visibility as the layout set it.
        if ("1".equals(dataBean.getEg().getType())) {
            rlStoreName.setVisibility(View.GONE);
            tvGoodsProfileLabel.setVisibility(View.VISIBLE);

            rlGoodsProfile.setVisibility(View.VISIBLE);
            HtmlUtil.loadData(wvCoinGoodsProfile, dataBean.getEg().getProfile(), shouldSetting);
            shouldSetting = false;
        } else if ("2".equals(dataBean.getEg().getType())) {
            rlStoreName.setVisibility(View.VISIBLE);
            tvStoreName.setText(dataBean.getEg().getSname());

            tvGoodsProfileLabel.setVisibility(View.INVISIBLE);
            rlGoodsProfile.setVisibility(View.INVISIBLE);
        }

        try {
            // Parsing happens after the views are set, so a non-numeric value still shows on
            // screen while the catch below makes the exchange fail the points comparison.
            needCoinNum = Integer.parseInt(dataBean.getEg().getCoinnum());
            currentCoinNum = Integer.parseInt(dataBean.getCoinpoint());
        } catch (Exception e) {
            // 积分读不出时按积分不足处理
            needCoinNum = Integer.MAX_VALUE;
            currentCoinNum = 0;
        }
    }

    private void setBannerData() {

        //设置图片集合
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, coinGoodsDetailModule.getData().getEg().getImgarr());

        setBannerModel();
    }

    private void setBannerModel() {
        convenientBanner.setPointViewVisible(true);//轮播条的小圆点是否显示
        convenientBanner.setManualPageable(true);//设置为true可以手动滚动

        convenientBanner.startTurning(10000);//开始自动翻页 ,第一个view页停留时长为10秒
    }


    /**
     * Same weak-reference pattern as the list screen. Only REQUEST_SUCCESS is handled, and any
     * other code is ignored.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JifenConvetyDetailActivity theActivity = (JifenConvetyDetailActivity) mActivity.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    theActivity.initGoodsDetailData((String) msg.obj);
                    break;
            }
        }
    }
}
