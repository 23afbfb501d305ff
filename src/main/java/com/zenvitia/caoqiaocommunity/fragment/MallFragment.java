/*
 * Builds the mall home screen: an auto-rotating banner, six fixed ad slots, a paged list of
 * recommended goods and a cart-count badge. Three POST requests (banner and ads, one goods page,
 * cart count) each report back through the shared MyHandler, which turns off the refresh indicator
 * and routes the result string by message code to the matching parse method. pageIndex is the
 * shared paging state: it is reset to 0 on first load and on pull-down, raised on pull-up, and
 * lowered again when a page comes back empty or fails. Taps on search, banner, ads and goods pass
 * through AuthorityUtils.operate, and ad taps go through jumpToActivity, which picks the target
 * screen by ad type.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.AroundActivity;
import com.zenvitia.caoqiaocommunity.activity.AroundDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.CartActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListSpecialSaleActivity;
import com.zenvitia.caoqiaocommunity.module.MallCartGoodsNum;
import com.zenvitia.caoqiaocommunity.module.MallGoodsListModule;
import com.zenvitia.caoqiaocommunity.module.MallModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.AuthorityUtils;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ConnectUtil;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.NetworkImageHolderViewForMallBanner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import convenientbanner.CBViewHolderCreator;
import convenientbanner.ConvenientBanner;
import convenientbanner.OnViewPagerItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城模块
 */
public class MallFragment extends BaseFragment {
    private static final String TAG = "MallFragment";
    @ViewInject(R.id.sv_mall_portal)
    private ScrollView scrollView;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.tv_nav_cart_num)/*购物车数*/
    private TextView tvCartNum;
    @ViewInject(R.id.convenientbanner_mall)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.iv_ads_mall_0)
    private ImageView ivAds0;
    @ViewInject(R.id.iv_ads_mall_1)
    private ImageView ivAds1;
    @ViewInject(R.id.iv_ads_mall_2)
    private ImageView ivAds2;
    @ViewInject(R.id.iv_ads_mall_3)
    private ImageView ivAds3;
    @ViewInject(R.id.iv_ads_mall_4)
    private ImageView ivAds4;
    @ViewInject(R.id.iv_ads_mall_5)
    private ImageView ivAds5;
    @ViewInject(R.id.tv_ads_mall_0)
    private TextView tvAds0;
    @ViewInject(R.id.tv_ads_mall_1)
    private TextView tvAds1;
    @ViewInject(R.id.tv_ads_mall_2)
    private TextView tvAds2;
    @ViewInject(R.id.tv_ads_mall_3)
    private TextView tvAds3;
    @ViewInject(R.id.tv_ads_mall_4)
    private TextView tvAds4;
    @ViewInject(R.id.tv_ads_mall_5)
    private TextView tvAds5;
    @ViewInject(R.id.lv_goodslist_mall)/*推荐商品*/
    private ListView lvGoodsList;
    @ViewInject(R.id.srl_swipyRefreshLayout_mall_rec)
    private SwipyRefreshLayout mSwipyRefreshLayout; /*下拉刷新，加载更多*/

    /**
     * List handed to the banner; it is replaced only when the server returns a non-empty
     * roll-image list, and a banner click position indexes into it.
     */
    private ArrayList<MallModule.DataBean.ADBean> bannerImages = null; /*banner中图片*/
    /**
     * Set only when at least adsNum ads arrive, so showAdsImage can read indexes 0 to adsNum-1
     * without running past the end.
     */
    private ArrayList<MallModule.DataBean.ADBean> adsBeans = null;/*广告数据*/
    /**
     * Must equal the length of adsImageViews and adsTextViews, because showAdsImage indexes both
     * arrays with the same loop counter.
     */
    private int adsNum = 6;/*广告数*/
    private ImageView[] adsImageViews = null;
    private TextView[] adsTextViews = null;
    private int[] lenths = new int[0];
    private int[] adsDefaultImages = new int[]{/*本地广告图片*/
            R.drawable.sc_meishicheng_pic, R.drawable.sc_xihyp_pic,
            R.drawable.sc_xiaochi_pic, R.drawable.sc_rxmm_pic,
            R.drawable.sc_xianhua_pic, R.drawable.sc_jrfq_pic};
    private GoodsAdapter goodsAdapter = null;
    private MallGoodsListModule mallGoodsListModule = null;
    /**
     * Page 0 replaces this list and later pages are appended to it; GoodsAdapter reads this field
     * on every call, so it is set before the adapter is first created.
     */
    private ArrayList<MallGoodsListModule.DataBean> goodsListData = null;/*商品列表*/
    /**
     * Zero-based page number sent to the server as "pagenum".
     */
    private int pageIndex = 0;/*刷新页数*/
    /**
     * Receives the results of all three requests; it is created in onCreateView before initView
     * starts any request.
     */
    private MyHandler mHandler = null;

    @OnClick(R.id.iv_nav_menu)
    private void ivNavMenuOnClick(View v) {
        // Navigation happens only when operate returns true; otherwise the tap does nothing here.
        if (AuthorityUtils.operate(context, null)) {
            GoodsListActivity.actionStart(context, null);
        }

    }

    @OnClick(R.id.iv_nav_cart)
    private void ivCartOnClick(View v) {
        if (AuthorityUtils.operate(context, null)) {
            jumpToCart();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);
        // Must run before initView, because it fills the @ViewInject fields and binds the @OnClick
        // methods that initView and the requests depend on.
        ViewUtils.inject(this, view);
        // Created before initView because initView fires requests that post their results to this
        // handler.
        mHandler = new MyHandler(this);
        initView();

        return view;
    }
    private void initView() {
        etSearch.setOnTouchListener(new View.OnTouchListener() {/*跳到goodslist界面*/
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN opens the goods list, and returning true consumes every touch,
                // so the field's own touch handling (focus and typing) never runs and it acts as a
                // button.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if (AuthorityUtils.operate(context, null)) {
                        GoodsListActivity.actionStart(context, null);
                    }
                }
                return true;
            }
        });

        // BOTH enables a pull from the top, which reloads everything, and a pull from the bottom,
        // which loads the next goods page.
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    initRefreshData();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadMoreGoodsInfoData();
                }
            }
        });

        initAdsView();/*初始化广告位*/
        initBannerView();/*初始化轮播图*/
        requestBannerAndAdsData(); /*请求轮播和广告数据*/
        // Reset so the first goods request asks for page 0 and its result replaces the list
        // instead of appending.
        pageIndex = 0;
        requestGoodsListData();/*初始化商品数据*/
        scrollView.smoothScrollTo(0, 0); /*初始左上角*/

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is refreshed after returning from the cart or another
        // screen.
        requestCartGoodsNum();//初始化购物车数
    }
    /**
     *关闭刷新和加载
     */
    private void stopRefreshing() {
        if (null != mSwipyRefreshLayout) {
            // Clears the indicator only when it is showing; MyHandler calls this for every
            // response, including ones not started by a pull.
            if (mSwipyRefreshLayout.isRefreshing())
                mSwipyRefreshLayout.setRefreshing(false);
        }
    }
    private void initRefreshData() {
        // A pull-down reloads all three data sources and restarts paging from page 0.
        requestCartGoodsNum();
        requestBannerAndAdsData();
        pageIndex = 0;
        requestGoodsListData();
    }

    private void loadMoreGoodsInfoData() {
        // Raised before the request; initGoodsListData or the REQUEST_FAILURE_ONE branch lowers it
        // again if the page is empty or fails, so the next pull-up retries the same page.
        pageIndex++;
        requestGoodsListData();
    }

    /**
     * 初始化广告位
     */
    private void initAdsView() {
        // Slot order matters: ad i from the server is shown in image view i and text view i.
        adsImageViews = new ImageView[]{ivAds0, ivAds1, ivAds2, ivAds3, ivAds4, ivAds5};
        adsTextViews = new TextView[]{tvAds0, tvAds1, tvAds2, tvAds3, tvAds4, tvAds5};
    }

    /**
     * 初始化banner控件
     */
    private void initBannerView() {

        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // 高为宽的0.4倍
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, (int) (width * 0.4));
        convenientBanner.setLayoutParams(linearParams);

        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        convenientBanner.setOnViewPagerItemClickListener(new OnViewPagerItemClickListener() {
            @Override
            public void onViewPageItemClick(int position) {
                if (AuthorityUtils.operate(context, null)) {
                    // Clicks before any banner data has arrived are ignored; position is an index
                    // into bannerImages.
                    if (null == bannerImages) return;
                    MallModule.DataBean.ADBean bannerImage = bannerImages.get(position);
                    if (null == bannerImage) return;
                    jumpToActivity(bannerImages.get(position));
                }
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void requestBannerAndAdsData() {
        //开启网络访问模块
        RequestParams param = new RequestParams();
        //请求路径初始化
        RequestPostThread mRequstThread = new RequestPostThread(context, param, mHandler, UrlConstants.MALL_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
        // Success is posted to mHandler with REQUEST_SUCCESS, which leads to initBannerAndAdsData.
        mRequstThread.excute();
    }

    private void initBannerAndAdsData(String result) {
        if (TextUtils.isEmpty(result)) return;
        MallModule mData = JsonDealUtil.fromJson(result, MallModule.class);
        if (null == mData) return;
        // Only a response code of "1" is treated as success; any other code leaves the banner and
        // ads unchanged.
        if (mData.getCode().equals("1")) {
            if (mData.getData() == null) return;
            List<MallModule.DataBean.ADBean> rollimgs = mData.getData().getRollimgs();
            // When the response has no roll images, initBannerData keeps the previous list, so
            // setBannerData re-applies whatever bannerImages already holds.
            initBannerData(rollimgs);
            setBannerData();
            List<MallModule.DataBean.ADBean> ads = mData.getData().getAds();
            if (null != ads) {
                initAdsData(ads);
            }

        }
    }

    /**
     * 初始化banner网络数据
     */
    private void initBannerData(List<MallModule.DataBean.ADBean> rollimgs) {
        if (null == rollimgs || rollimgs.size() <= 0) return;
        // The cast requires the parsed list to be an ArrayList, otherwise a ClassCastException is
        // thrown.
        bannerImages = (ArrayList<MallModule.DataBean.ADBean>) rollimgs;
    }

    /**
     * 初始banner数据
     */
    private void setBannerData() {
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderViewForMallBanner>() {
            @Override
            public NetworkImageHolderViewForMallBanner createHolder() {
                return new NetworkImageHolderViewForMallBanner();
            }
        }, bannerImages);
        setBannerModel();
    }


    /**
     * 设置banner模块
     */
    private void setBannerModel() {
        convenientBanner.setPointViewVisible(true);
        convenientBanner.setManualPageable(true);
        // Starts automatic page turning on a ten-second interval.
        convenientBanner.startTurning(10 * 1000);
    }

    /**
     * 处理广告数据
     */
    private void initAdsData(List<MallModule.DataBean.ADBean> ads) {
        // With fewer than six ads the slots keep their current content; ads beyond the sixth are
        // ignored.
        if (ads == null || ads.size() < adsNum) return;
        adsBeans = (ArrayList<MallModule.DataBean.ADBean>) ads;
        showAdsImage();
    }

    private void showAdsImage() {
        for (int i = 0; i < adsNum; i++) {
            ImageLoaderUtil.loadimg(adsBeans.get(i).getAdimgurl(), adsImageViews[i], 0);
            // Copied into a final local so each listener reads its own slot's ad rather than the
            // loop variable.
            final int index = i;
            adsImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AuthorityUtils.operate(context, null)) {
                        // An actstatus of "2" is treated as an ended campaign: a toast is shown
                        // and no navigation happens.
                        if ("2".equals(adsBeans.get(index).getActstatus())) {
                            ToastUtil.toast(getContext(), "此活动已结束");
                            return;
                        }
                        jumpToActivity(adsBeans.get(index));
                    }
                }
            });

            String adName = adsBeans.get(index).getAdname();/*广告title*/
            adsTextViews[i].setText(adName);

            // Only the last slot is shortened. At 16 per character against a limit of 120, a name
            // of 7 characters (112) is kept, while 8 or more (128 and up) becomes the first 6
            // characters plus "...", so a 10-character name shows as 6 characters followed by
            // "...".
            if (i == 5) {/*处理特殊广告超出屏幕*/
                if (adName.length() * 16 > 120) {
                    adName = adName.substring(0, 6) + "...";
                    adsTextViews[i].setText(adName);
                }

            }
        }
    }

    /**
     * 请求商品列表数据信息
     */
    private void requestGoodsListData() {
        RequestParams param = new RequestParams();
        // Sends the current zero-based page number.
        param.addBodyParameter("pagenum", String.valueOf(pageIndex));
        // Success posts REQUEST_SUCCESS_ONE and failure posts REQUEST_FAILURE_ONE, so the handler
        // can roll back pageIndex when the request fails.
        RequestPostThread mRequstThread = new RequestPostThread(context, param, mHandler, UrlConstants.GOODS_LIST, loadDialog, ResultCode.REQUEST_SUCCESS_ONE, ResultCode.REQUEST_FAILURE_ONE);
        mRequstThread.excute();
    }
    /*商品列表数据处理*/
    private void initGoodsListData(String result) {
        if (TextUtils.isEmpty(result)) return;
        mallGoodsListModule = JsonDealUtil.fromJson(result, MallGoodsListModule.class);
        if (null != mallGoodsListModule && mallGoodsListModule.getCode().equals("1")
                && mallGoodsListModule.getData() != null && mallGoodsListModule.getData().size() > 0) {
            // Page 0 means a fresh load or a pull-down, so the list is replaced; any later page is
            // appended.
            if (pageIndex == 0) {
                goodsListData = (ArrayList<MallGoodsListModule.DataBean>) mallGoodsListModule.getData();
            } else {
                if (goodsListData != null) {
                    goodsListData.addAll(mallGoodsListModule.getData());
                } else {
                    // If earlier pages never arrived, the list is still null, so this page becomes
                    // the whole list.
                    goodsListData = (ArrayList<MallGoodsListModule.DataBean>) mallGoodsListModule.getData();
                }
            }
            initGoodsListView();
        } else {
            // An empty or failed page lowers the counter, for example a request for page 3 that
            // returns nothing sets it back to 2, so the next pull-up asks for page 3 again.
            if (pageIndex > 0) pageIndex--;/*加载更多失败或没有数据时退回页码*/
            ToastUtil.toast(context, "没有数据");
        }

    }
    private void initGoodsListView() {
        // The adapter is created once, when data first arrives; later results only notify, because
        // the adapter reads goodsListData directly.
        if (null == goodsAdapter) {
            goodsAdapter = new GoodsAdapter();
            lvGoodsList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }

    }

    private class GoodsAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        GoodsAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the fragment's field on every call, so replacing the list object on a refresh
            // is picked up by notifyDataSetChanged.
            return goodsListData.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; a new row is inflated and its child views are cached in a
            // ViewHolder only when no recycled view is supplied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_goodslist_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_image_goodslist);
                holder.goodsName = (TextView) convertView.findViewById(R.id.tv_item_name_goodslist);
                holder.goodsProfile = (TextView) convertView.findViewById(R.id.tv_item_profile_goodslist);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_item_current_price_goodslist);
                holder.goodsSalesCount = (TextView) convertView.findViewById(R.id.tv_item_stock_quantity_goodslist);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            MallGoodsListModule.DataBean goods = goodsListData.get(position);
            ImageLoaderUtil.loadimg(goods.getIconimgurl(), holder.icon, 0);
            String goodsName = goods.getGoodsname();
            String goodsProfile = goods.getGoodsprofile();
            holder.goodsName.setText(goodsName);
            holder.goodsProfile.setText(goodsProfile);
            holder.goodsPrice.setText("￥" + goods.getSysprice());/*系统价格*/
            holder.goodsSalesCount.setText("已售" + goods.getGoodsremaincount());

            // The goods id is captured for this position and a new listener is set on each bind,
            // so a recycled row opens the item it now shows.
            final String gid = goods.getGoodsid();/*点击跳转具体商品细节界面*/
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AuthorityUtils.operate(context, null)) {
                        jumpToGoodsDetail(gid);
                    }
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        TextView goodsName;
        TextView goodsProfile;
        TextView goodsPrice;
        TextView goodsSalesCount;
        ImageView icon;
    }
    //购物车数量
    private void requestCartGoodsNum() {
        RequestParams param = new RequestParams();
        // The cart count is requested for this user id and device id.
        param.addBodyParameter("userid",CacheUtils.getUserId(context));
        param.addBodyParameter("deviceid",CacheUtils.getDeviceId(context));
        RequestPostThread mRequstThread = new RequestPostThread(context, param, mHandler, UrlConstants.REFRESH_CART_GOODS_NUM, loadDialog, ResultCode.REQUEST_SUCCESS_TWO);
        mRequstThread.excute();

    }

    private void showCartGoodsNum(String result) {
        if (TextUtils.isEmpty(result)) return;
        MallCartGoodsNum mData = JsonDealUtil.fromJson(result, MallCartGoodsNum.class);
        if (null == mData) return;
        if (mData.getCode().equals("1")) {
            String goodsNumString = mData.getData();
            if (!TextUtils.isEmpty(goodsNumString)) {
                int goodsNumInt=0;
                // A value that cannot be parsed leaves the count at 0, which hides the badge.
                try {
                    goodsNumInt = Integer.parseInt(goodsNumString);
                } catch (Exception e) {
                }
                // A non-zero count shows the server's string as given; zero hides the badge, while
                // an empty string leaves the badge as it was.
                if (goodsNumInt != 0) {
                    tvCartNum.setText(mData.getData());
                    tvCartNum.setVisibility(View.VISIBLE);
                } else {
                    tvCartNum.setVisibility(View.GONE);
                }

            }
        }
    }

    //跳转分发设置
    private void jumpToActivity(MallModule.DataBean.ADBean adBean) {
        // Ad types 1 to 6 each map to one target screen; any other number matches no case and
        // nothing opens.
        switch (Integer.parseInt(adBean.getAdtype())) {
            case 1:
                jumpToGoodsDetail(adBean.getGoodsid());
                break;
            case 2:
                jumpToGoodsList(adBean.getGoodscatagoryid(), adBean.getAdid());
                break;
            case 3:
                jumpToSellerDetail(adBean.getSellerid(), adBean.getAdimgurl());
                break;
            case 4:
                jumpToSellerList(adBean.getSellercatagoryid());
                break;
            case 5:
                jumpToGoodsListSpecialSale(adBean.getIsact());
                break;
            case 6:
                jumpToOutLink(adBean.getLinkurl());
                break;
        }
    }
    //跳转到商品详情
    private void jumpToGoodsDetail(String goodsId) {
        GoodsDetailActivity.actionStart(context, goodsId);
    }
    //广告类型为2，根据商品分类跳转
    private void jumpToGoodsList(String goodsCategoryId, String adId) {
        GoodsListActivity.actionStart(context, goodsCategoryId, null, adId);
    }
    //跳转到具体店铺详情，并且传递店铺ID和店铺图片url
    private void jumpToSellerDetail(String sellerid, String path) {
        AroundDetailActivity.actionStart(context, sellerid, path);
    }
    //传递商铺类型ID，解析失败时默认为1
    private void jumpToSellerList(String sellercatagoryid) {
        // Defaults to seller category 1 when the id cannot be parsed as an integer.
        int type = 1;
        try {
            type = Integer.parseInt(sellercatagoryid);
        } catch (Exception e) {
        }
        AroundActivity.actionStart(context, type);
    }
    //特卖
    private void jumpToGoodsListSpecialSale(String isact) {
        GoodsListSpecialSaleActivity.actionStart(context, isact);
    }
    //跳至外链
    private void jumpToOutLink(String linkUrl) {
        String realUrl;
        if (!linkUrl.contains("://")) {
            realUrl = "http://" + linkUrl;
        } else {
            realUrl = linkUrl;
        }
        // Only a URL that ConnectUtil accepts is opened; otherwise a toast shows the built URL.
        boolean isNetworkUrl = ConnectUtil.isNetworkUrl(realUrl);
        if (isNetworkUrl) {
            Uri uri = Uri.parse(realUrl);
            // ACTION_VIEW lets the system pick an app, such as a browser, to open the link.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            ToastUtil.toast(context, "链接地址有误 : " + realUrl);
        }

    }

    private void jumpToCart() {
        CartActivity.actionStart(context);
    }


    public static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the fragment in memory; handleMessage stops
         * if it has been collected.
         */
        WeakReference<Fragment> mFragment;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MallFragment mallFragment = (MallFragment) mFragment.get();
            if (mallFragment == null) return;
            // Every response, success or failure, turns off the refresh and load-more indicator.
            mallFragment.stopRefreshing();/*关闭刷新和加载*/
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:{/*广告和轮播*/
                    mallFragment.initBannerAndAdsData((String)msg.obj);
                    break;
                }case ResultCode.REQUEST_SUCCESS_ONE: {/*商品信息*/
                    mallFragment.initGoodsListData((String) msg.obj);
                    break;
                }
                case ResultCode.REQUEST_SUCCESS_TWO:
                    mallFragment.showCartGoodsNum((String) msg.obj);
                    break;
                // Only a failed goods request is handled among the failure codes, and it undoes
                // the page increment made by loadMoreGoodsInfoData.
                case ResultCode.REQUEST_FAILURE_ONE:/*商品信息请求出错，退回页码*/
                    if (mallFragment.pageIndex > 0) mallFragment.pageIndex--;
                    break;
            }
        }

    }
}
