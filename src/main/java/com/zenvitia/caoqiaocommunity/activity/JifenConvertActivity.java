/*
 * Shows the points-for-gifts screen: a banner of promotional images, a grid of goods that can be
 * bought with points, and the user's point balance. onCreate sizes the banner and posts one
 * request for banner and goods data, while onResume posts a separate balance request each time the
 * screen comes back to the foreground. Both requests get mHandler and a distinct result code, and
 * MyHandler passes each reply to the matching parse method by msg.what. Banner taps are routed by
 * ad type to goods, categories, activity lists or external links, and grid taps open the gift
 * detail screen by goods id.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.calendar.SignActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListSpecialSaleActivity;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.ADBean;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinConvertModule;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinNumModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ConnectUtil;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.NetworkImageHolderViewForCoinConvert;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import convenientbanner.CBViewHolderCreator;
import convenientbanner.ConvenientBanner;
import convenientbanner.OnViewPagerItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JifenConvertActivity extends BaseActivity {
    @ViewInject(R.id.gv_jifen)
    private GridView gv_jifen;
    @ViewInject(R.id.convenientBanner_jifen_convert)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.tv_coin_num_jifen_convert)
    private TextView tvCoinNum;

    /**
     * Created on the first non-empty goods response. Later responses only call
     * notifyDataSetChanged on it.
     */
    private CoinGoodsAdapter mAdapter;
    /**
     * Stays null until a response carries a non-empty rollimg list. After that it refers to the
     * response list itself, and the banner click listener indexes into it.
     */
    private ArrayList<ADBean> bannerImages = null;
    /**
     * Read directly by CoinGoodsAdapter. The adapter is only created after this is set to a
     * non-empty list, so getCount never sees it null.
     */
    private List<MyCenterCoinConvertModule.DataBean.EglBean> coinGoodsList = null;
    private MyCenterCoinConvertModule coinConvertModule = null;

    /**
     * Passed to every RequestPostThread, so it must exist before the first request is posted.
     * onCreate creates it before requestBannerAndGoodsData, and onResume always runs after
     * onCreate.
     */
    private MyHandler mHandler = null;

    /**
     * Private handler that ViewUtils.inject binds to the rule row. It opens JifenRecordActivity.
     */
    @OnClick(R.id.ll_coin_rule_jifen_convert)
    private void jifenOnClick(View view) {
        Intent intent = new Intent(context, JifenRecordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_convert);
        ViewUtils.inject(this);
        // The right-hand title text opens SignActivity.
        initNavigationTitleAndRightTV("积分换礼", true, "签到", new OnClickRightTV() {
            @Override
            public void click() {
                Intent intent = new Intent(context, SignActivity.class);
                startActivity(intent);
            }
        });
        mHandler = new MyHandler(context);

        initBannerView();


        // Banner and goods load once per creation, while the balance is refetched in onResume.
        requestBannerAndGoodsData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so a balance changed on another screen, such as
        // after signing in or exchanging, shows when the user comes back.
        requestCoinGiftInfoData();
    }

    private void initBannerView() {
        //动态获取广告条的宽和高
        WindowManager manager = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();// 创建了一张白纸
        manager.getDefaultDisplay().getMetrics(outMetrics);// 给白纸设置宽高

        int width = outMetrics.widthPixels;
        // For example, a 1080 px wide screen gives a 432 px tall banner.
        int height = (int) (width * 0.4);// 高度为宽度的0.4倍
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        convenientBanner.setLayoutParams(layoutParams);
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})//设置小圆点，和ViewPager协同工作设置参数(参1：普通点，参2：选中点)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);//设置ViewPage的动画效果

        // 广告条点击监听
        convenientBanner.setOnViewPagerItemClickListener(new OnViewPagerItemClickListener() {
            @Override
            public void onViewPageItemClick(int position) {
                // Taps before any banner data has arrived do nothing. Otherwise the page position
                // is used directly as the index into bannerImages.
                if (bannerImages != null && bannerImages.size() > 0) {
                    ADBean adBean = bannerImages.get(position);
                    jumpToActivity(adBean);
                }
            }
        });
    }

    private void requestCoinGiftInfoData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));

        // REQUEST_SUCCESS_ONE tags this reply so MyHandler sends it to getCoinInfoCallBackMsg
        // instead of the goods parser.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.COIN_GIFT_USER_INFO, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    private void getCoinInfoCallBackMsg(String jsonString) {
        // A null or empty reply leaves the shown balance unchanged. A code other than "1", or an
        // empty data field, shows "0".
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            MyCenterCoinNumModule coinNumModule = JsonDealUtil.fromJson(jsonString, MyCenterCoinNumModule.class);
            if (coinNumModule != null && coinNumModule.getCode().equals("1")) {
                String coinNum = coinNumModule.getData();
                if (!TextUtils.isEmpty(coinNum)) {
                    tvCoinNum.setText(coinNumModule.getData());
                } else {
                    tvCoinNum.setText("0");
                }
            } else {
                tvCoinNum.setText("0");
            }
        }
    }

    private void requestBannerAndGoodsData() {
        //请求网络数据
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));

        // REQUEST_SUCCESS routes this reply to initBannerAndGoodsData.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.COIN_GIFT, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    // 初始化 轮播数据和积分商品数据
    private void initBannerAndGoodsData(String jsonString) {
        if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
            coinConvertModule = JsonDealUtil.fromJson(jsonString, MyCenterCoinConvertModule.class);
            // Only code "1" with non-null data updates the banner and grid. Any other reply
            // changes nothing on screen.
            if (coinConvertModule != null && coinConvertModule.getCode().equals("1")) {
                if (coinConvertModule.getData() != null) {
                    initBannerData(coinConvertModule.getData().getRollimg());
                    // Runs even when rollimg was empty. In that case bannerImages keeps its
                    // earlier value, which is null on the first load.
                    setBannerData();

                    initCoinGoodsData(coinConvertModule.getData().getEgl());
                }
            }

        }
    }

    // 初始化 积分商品数据  并刷新UI
    private void initCoinGoodsData(List<MyCenterCoinConvertModule.DataBean.EglBean> egl) {
        // 商品
        if (egl != null && egl.size() > 0) {
            // The response list is kept by reference, and the adapter reads it on every getCount,
            // getItem and getView call.
            coinGoodsList = egl;

            initCoinGoodsView();

        } else {
            // An empty goods list leaves any grid already shown untouched and only shows a toast.
            ToastUtil.toast(context, "没有积分商品数据");
        }
    }

    private void initCoinGoodsView() {

        // The first load attaches a new adapter. Later loads notify it so the grid re-reads the
        // replaced coinGoodsList.
        if (mAdapter == null) {
            mAdapter = new CoinGoodsAdapter();
            gv_jifen.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    // 初始化轮播数据
    private void initBannerData(List<ADBean> rollImgs) {
        // 轮播条
        if (rollImgs != null && rollImgs.size() > 0) {
            if (bannerImages == null) {
                bannerImages = new ArrayList<ADBean>();
            } else {
                bannerImages.clear();
            }
            // Whatever list was allocated or cleared above is replaced by the response list. The
            // cast requires the parsed list to be an ArrayList, otherwise a ClassCastException is
            // thrown.
            bannerImages = (ArrayList<ADBean>) rollImgs;
        }
    }

    private void setBannerData() {

        //设置图片集合
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderViewForCoinConvert>() {
            @Override
            public NetworkImageHolderViewForCoinConvert createHolder() {
                return new NetworkImageHolderViewForCoinConvert();
            }
        }, bannerImages);

        setBannerModel();
    }

    private void setBannerModel() {
        convenientBanner.setPointViewVisible(true);//轮播条的小圆点是否显示
        convenientBanner.setManualPageable(true);//设置为true可以手动滚动

        convenientBanner.startTurning(10000);//开始自动翻页 ,第一个view页停留时长为10秒
    }

    /**
     * Caches a grid cell's three child views in the cell's tag, so findViewById runs only when a
     * cell is first inflated.
     */
    static class ViewHolder {
        ImageView coinGoodsIcon;
        TextView coinGoodsName;
        TextView coinGoodsCoinNum;
    }

    private class CoinGoodsAdapter extends BaseAdapter {

        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return coinGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return coinGoodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Clicks do not use it and instead use the goods id captured
            // in getView.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A null convertView means a new cell is inflated and given a holder. A recycled cell
            // reuses the holder from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_gv_jifen, parent, false);

                viewHolder.coinGoodsIcon = (ImageView) convertView.findViewById(R.id.iv_coin_goods_icon);
                viewHolder.coinGoodsName = (TextView) convertView.findViewById(R.id.tv_coin_goods_name);
                viewHolder.coinGoodsCoinNum = (TextView) convertView.findViewById(R.id.tv_coin_goods_jifen);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageLoaderUtil.loadimg(coinGoodsList.get(position).getImgurl(), viewHolder.coinGoodsIcon, R.drawable.ic_default_adimage);
            viewHolder.coinGoodsName.setText(coinGoodsList.get(position).getName());
            // For example, a coinnum of 200 displays as "200积分".
            String coinNumStr = coinGoodsList.get(position).getCoinnum() + "积分";
            viewHolder.coinGoodsCoinNum.setText(coinNumStr);
            // Captured per bind, and the click listener is replaced on every bind, so a recycled
            // cell always opens the goods it currently shows.
            final String id = coinGoodsList.get(position).getId();

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToCoinGoodsDetail(id);
                }
            });
            return convertView;
        }
    }

    private void jumpToActivity(ADBean adBean) {
        // adtype must parse as an integer, or Integer.parseInt throws NumberFormatException.
        // Values outside 1 to 6 fall through the switch and do nothing.
        switch (Integer.parseInt(adBean.getAdtype())) {
            case 1:  // 跳转到商品详情事项
                jumpToGoodsDetail(adBean.getGoodsid());
                break;
            case 2:  // 跳转到商品分类事项
                jumpToGoodsList(adBean.getGoodscatagoryid());
                break;
            case 3: // 商家ID跳转商家详情事项
                jumpToSellerDetail(adBean.getSellerid());
                break;
            case 4: // 商家分类ID跳转商家分类事项
                jumpToSellerList(adBean.getSellercatagoryid());
                break;
            case 5: // 该值取宫isact的值去判断跳转那个商品活动事项
                jumpToGoodsListSpecialSale(adBean.getIsact());
                break;
            case 6: // 网络位置直接跳转网络地址事项
                jumpToOutLink(adBean.getLinkurl());
                break;
        }
    }

    // a.跳转到商品详情事项
    private void jumpToGoodsDetail(String goodsId) {
        GoodsDetailActivity.actionStart(context, goodsId);
    }

    // b.跳转到商品列表界面
    private void jumpToGoodsList(String goodsCategoryId) {
        GoodsListActivity.actionStart(context, goodsCategoryId);
    }

    // c.商家ID跳转商家详情事项  参数sellerid
    private void jumpToSellerDetail(String sellerid) {
        // Seller targets only show a toast with the id; no screen is opened.
        ToastUtil.toast(context, "跳转到商家详情，商家ID : " + sellerid);
    }

    // d.商家分类ID跳转商家分类事项  参数 sellercatagoryid
    private void jumpToSellerList(String sellercatagoryid) {
        ToastUtil.toast(context, "跳转到商家分类，商家分类ID : " + sellercatagoryid);
    }

    // e. 该值取宫isact的值去判断跳转那个商品活动事项
    private void jumpToGoodsListSpecialSale(String isact) {
        // Shows the isact value in a toast, then opens the special-sale list with it.
        ToastUtil.toast(context, "跳转到商品活动列表，isact : " + isact);
        GoodsListSpecialSaleActivity.actionStart(context, isact);
    }

    // f. 网络位置直接跳转网络地址事项
    private void jumpToOutLink(String linkUrl) {

        String url = null;
        if (!linkUrl.contains("://")) {
            url = "http://" + linkUrl;
        } else {
            url = linkUrl;
        }
        // Only a URL accepted by ConnectUtil.isNetworkUrl is handed to an ACTION_VIEW intent. Any
        // other URL shows a toast containing it.
        if (ConnectUtil.isNetworkUrl(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            ToastUtil.toast(context, "链接地址有误 : " + url);
        }
    }

    private void jumpToCoinGoodsDetail(String id) {
        JifenConvetyDetailActivity.actionStart(context, id);
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so a pending reply does not
     * keep a finished activity in memory. Once the activity is collected, messages are dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes the handler was built with this activity, which onCreate does by
            // passing context.
            JifenConvertActivity theActivity = (JifenConvertActivity) mActivity.get();
            if (theActivity == null) {
                return;
            }
            // Result codes other than the two request tags are ignored.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    theActivity.initBannerAndGoodsData((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    theActivity.getCoinInfoCallBackMsg((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
