/*
 * Builds the community home screen: an auto-scrolling banner, four fixed ad slots, and a paged
 * list of recommended goods and sellers. Each refresh posts two requests through
 * RequestPostThread. Each request uses its own MyHandler and is tagged with a result code, so the
 * reply is routed to the banner/ads parser or the recommendation parser. Both parsers read and
 * write the fragment's fields: the banner list, the ad array, pageIndex and the recommendation
 * list. The list adapter reads that shared list on every call. Taps on the banner, ads and list
 * rows are gated by AuthorityUtils.operate and then sent to the goods, seller, special-sale or
 * browser screens according to the item's type fields.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.AroundActivity;
import com.zenvitia.caoqiaocommunity.activity.AroundDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.MainNewsActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListActivity;
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsListSpecialSaleActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.module.FirstPageBannerAndADsModule;
import com.zenvitia.caoqiaocommunity.module.FirstPageBannerAndADsModule.DataBean.ADBean;
import com.zenvitia.caoqiaocommunity.module.FirstPageRecInfoModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.AuthorityUtils;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ConnectUtil;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.NetworkImageHolderViewForFirstPageBanner;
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
 * 主页fragment
 */
public class MainFragment extends BaseFragment {

    /**
     * These annotated view fields stay null until ViewUtils.inject runs in onCreateView, so
     * nothing may touch them before that call.
     */
    @ViewInject(R.id.convenientBanner_main)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.srl_swipyRefreshLayout_main_rec)
    private SwipyRefreshLayout mSwipyRefreshLayout;
    @ViewInject(R.id.iv_ads_main_0)
    private ImageView ivAds0;
    @ViewInject(R.id.iv_ads_main_1)
    private ImageView ivAds1;
    @ViewInject(R.id.iv_ads_main_2)
    private ImageView ivAds2;
    @ViewInject(R.id.iv_ads_main_3)
    private ImageView ivAds3;
    @ViewInject(R.id.tv_ads_main_0)
    private TextView tvAds0;
    @ViewInject(R.id.tv_ads_main_1)
    private TextView tvAds1;
    @ViewInject(R.id.tv_ads_main_2)
    private TextView tvAds2;
    @ViewInject(R.id.tv_ads_main_3)
    private TextView tvAds3;
    @ViewInject(R.id.lv_goodslist_main)
    private ListView lvRecList;
    /**
     * Holds the most recent non-empty banner list from the server; a banner click position is used
     * directly as an index into it.
     */
    private ArrayList<ADBean> bannerImages = null;
    /**
     * Replaced only when the server sends exactly adsNum ads; otherwise the previous four entries
     * are kept and shown again.
     */
    private ADBean[] adsBeans = null;
    /**
     * The slot count used for both the size check and the render loop, matching the four image and
     * text views bound in initAdsView.
     */
    private int adsNum = 4;
    /**
     * Parallel to adsTextViews and adsBeans: slot i shows adsBeans[i] in adsImageViews[i] and
     * adsTextViews[i].
     */
    private ImageView[] adsImageViews = null;
    private TextView[] adsTextViews = null;

    private int[] adsDefaultImages = {R.drawable.sy_xsqg, R.drawable.sy_jjbb, R.drawable.sy_mrmf, R.drawable.sy_jfhl};
    private RecAdapter recAdapter = null;

    /**
     * Reparsed on every recommendation reply; only its data list is kept, either as the new list
     * or appended to it.
     */
    private FirstPageRecInfoModule firstPageRecInfoModule = null;
    /**
     * Shared by the parser and RecAdapter; it is non-null by the time the adapter exists, because
     * the adapter is created only after a successful parse.
     */
    private ArrayList<FirstPageRecInfoModule.DataBean> recInfoListData = null;
    private int pageIndex = 0;//从0开始,请求推荐信息的分页开始索引

    /**
     * Static with a weak reference, so a reply that arrives after the fragment is gone is dropped
     * instead of keeping the fragment alive.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragment;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);//这是一个弱引用， 不会阻止Fragment被GC
        }

        @Override
        public void handleMessage(Message msg) {
            MainFragment mainFragment = (MainFragment) mFragment.get();
            if (mainFragment == null) {
                return;
            }
            //关闭下拉刷新和上拉加载
            mainFragment.stopRefreshing();
            // msg.what is the result code given to RequestPostThread, which tells the banner/ads
            // reply apart from the recommendation reply; any other code is ignored apart from
            // stopping the refresh.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS: {
                    mainFragment.initBannerAndAdsDate((String) msg.obj);
                    break;
                }

                case ResultCode.REQUEST_SUCCESS_ONE: {
                    mainFragment.getRecInfoDate((String) msg.obj);
                    break;
                }
            }
        }
    }


    @OnClick(R.id.ll_today_caoqiao)
    private void llTodayCaoqiaoOnClick(View view) {
        Intent intent = new Intent(context, MainNewsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_office_live)
    private void llOfficeLiveOnClick(View view) {
        // getAppRoleId is compared with equals on its result, so it must return a non-null string
        // here.
        if (CacheUtils.getAppRoleId(context).equals("5")) {//游客不能查看
            ToastUtil.toast(context, "您还不是住户，请前往个人中心申请入住");
        } else {
            // The house chooser opens only when AuthorityUtils.operate returns true; flag 4 is
            // passed through to ChooseHouseActivity unchanged.
            if (AuthorityUtils.operate(context, null)) {
                Intent intent = new Intent(context, ChooseHouseActivity.class);
                intent.putExtra("flag", 4);
                startActivity(intent);
            }

        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be injected before initViews uses them, and
        // initRefreshData then starts the first load, which also needs the banner and list views.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        //在运行时进行注解的。Field注解的话通过反射去获取。毕竟他不能直接赋值给View.所以找到xml文件中相应id的控件
        ViewUtils.inject(this, view);
        //初始化
        initNavigationTitle(view, "智慧草桥");
        initViews();
        initRefreshData();
        return view;
    }

    private void initViews() {
        initAdsView();

        initBannerView();

        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // A pull from the top reloads everything from page 0, and a pull from the bottom
                // asks for the next page only.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    initRefreshData();
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadMoreRecInfoData();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //停止刷新状态
    private void stopRefreshing() {
        // The null check covers replies that arrive before injection or after the view is torn
        // down.
        if (mSwipyRefreshLayout != null && mSwipyRefreshLayout.isRefreshing())
            mSwipyRefreshLayout.setRefreshing(false);
    }

    //刷新界面时重新加载数据，首次进入也要调用
    private void initRefreshData() {
        // Resetting to 0 before the request is sent is what makes getRecInfoDate replace the list
        // rather than append to it.
        pageIndex = 0;//从第一个开始,第一页
        requestBannerAndAdsData();//请求banner和广告数据
        requestRecInfoData();//请求推荐数据
    }

    //加载更多推荐数据
    private void loadMoreRecInfoData() {
        // The index is raised before sending, so the request asks for the next page; for example,
        // after a refresh (0) the first pull-up sends pagenum "1".
        pageIndex++;
        requestRecInfoData();
    }

    private void initAdsView() {
        adsImageViews = new ImageView[]{ivAds0, ivAds1, ivAds2, ivAds3};
        adsTextViews = new TextView[]{tvAds0, tvAds1, tvAds2, tvAds3};
    }

    //初始化头部的banner
    private void initBannerView() {
        //设置Banner的控件大小
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The banner is sized from the screen width with a 0.4 ratio, e.g. 1080 px wide gives a
        // 1080 x 432 banner.
        int height = (int) (width * 0.4);
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        //设置Banner的指示器的图片
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})
                //设置切换的效果
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
                .setOnViewPagerItemClickListener(new OnViewPagerItemClickListener() {
                    @Override
                    public void onViewPageItemClick(int position) {
                        ToastUtil.toast(context, position + "");
                    }
                });

        convenientBanner.setOnViewPagerItemClickListener(new OnViewPagerItemClickListener() {
            @Override
            public void onViewPageItemClick(int position) {
                // position indexes bannerImages, so this relies on the banner's pages having been
                // built from that same list in setBannerData.
                if (AuthorityUtils.operate(context, null)) {
                    jumpToActivity(bannerImages.get(position));
                }
            }
        });
    }

    /**
     * 网络请求banner和广告数据
     */
    private void requestBannerAndAdsData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        // loadDialog comes from the base fragment; ResultCode.REQUEST_SUCCESS is the tag MyHandler
        // uses to send this reply to initBannerAndAdsDate.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.GET_FIRST_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    //解析banner和广告数据
    private void initBannerAndAdsDate(String jsonString) {

        // The reply is acted on only if it is non-empty, parses, has code "1" and has a data
        // object; in any other case the banner and ads are left as they were.
        if (!TextUtils.isEmpty(jsonString)) {
            FirstPageBannerAndADsModule firstPageBannerAndADsModule = JsonDealUtil.fromJson(jsonString, FirstPageBannerAndADsModule.class);
            if (firstPageBannerAndADsModule != null) {
                if (firstPageBannerAndADsModule.getCode().equals("1")) {
                    if (firstPageBannerAndADsModule.getData() != null) {

                        FirstPageBannerAndADsModule.DataBean dataBean = firstPageBannerAndADsModule.getData();
                        //初始化滚动banner的数据
                        List<ADBean> rolling = dataBean.getRollimgs();

                        // bannerImages is filled first because setBannerData passes that field to
                        // the banner's pages.
                        initBannerData(rolling);
                        setBannerData();

                        //初始化四个广告的数据
                        List<ADBean> ads = dataBean.getAds();
                        initAdsData(ads);
                    }

                }

            }
        }

    }


    //初始化滚动banner的数据
    private void initBannerData(List<ADBean> rollImgs) {
        // An empty or null banner list leaves the previous bannerImages in place, so the banner is
        // rebuilt with the old images.
        if (rollImgs != null && rollImgs.size() > 0) {
            if (bannerImages == null) {
                bannerImages = new ArrayList<>();
            } else {
                bannerImages.clear();
            }

            bannerImages = (ArrayList<ADBean>) rollImgs;
        }

    }

    private void setBannerData() {
        // The creator makes one NetworkImageHolderViewForFirstPageBanner per page, and
        // bannerImages supplies the items those holders display.
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderViewForFirstPageBanner>() {
                    @Override
                    public NetworkImageHolderViewForFirstPageBanner createHolder() {
                        return new NetworkImageHolderViewForFirstPageBanner();
                    }
                }, bannerImages);
        setBannerModel();
    }

    private void setBannerModel() {
        //设置指示器是否可见
        convenientBanner.setPointViewVisible(true);
        //设置是否翻页
        convenientBanner.setManualPageable(true);
        //转动
        convenientBanner.startTurning(10000);

    }

    //初始化四个广告的数据
    private void initAdsData(List<ADBean> ads) {
        // Only an exact count of adsNum is accepted, e.g. a list of 3 or 5 ads is ignored and the
        // old array stays.
        if (ads != null && ads.size() == adsNum) {
            adsBeans = new ADBean[adsNum];
            for (int i = 0; i < adsNum; i++) {
                adsBeans[i] = ads.get(i);
            }
        }

        // Called even when the new list was rejected, so the previous ads are re-rendered; if no
        // valid list has ever arrived, adsBeans is null and every slot is left untouched.
        showAdsImage();
    }

    private void showAdsImage() {
        for (int i = 0; i < adsNum; i++) {

            if (adsBeans != null) {
                ImageLoaderUtil.loadimg(adsBeans[i].getAdimgurl(), adsImageViews[i], 0);//加载广告的图片

                // The loop variable is copied into a final local because the anonymous listener
                // needs a fixed slot index.
                final int index = i;
                adsImageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AuthorityUtils.operate(context, null)) {
                            if ("2".equals(adsBeans[index].getActstatus())) {//如果actstatus是2，为活动结束，提示活动已结束，不进行跳转操作
                                ToastUtil.toast(getContext(), "此活动已结束");
                            } else {
                                jumpToActivity(adsBeans[index]);//点击图片跳转到对应的界面
                            }
                        }

                    }
                });

                adsTextViews[i].setText(adsBeans[i].getAdname());
            }

        }
    }

    //点击图片跳转到对应的界面
    private void jumpToActivity(ADBean adBean) {
        // adtype must be a numeric string, because Integer.parseInt fails on anything else; values
        // outside 1 to 6 fall to the default case and no screen opens.
        switch (Integer.parseInt(adBean.getAdtype())) {
            case 1://商品
                jumpToGoodsDetail(adBean.getGoodsid());
                break;
            case 2://商品列表
                jumpToGoodsList(adBean.getGoodscatagoryid());
                break;
            case 3://商家
                jumpToSellerDetail(adBean.getSellerid(), adBean.getAdimgurl());
                break;
            case 4://商家列表
                jumpToSellerList(adBean.getSellercatagoryid());
                break;
            case 5://特卖商城
                jumpToGoodsListSpecialSale(adBean.getIsact());
                break;
            case 6://外链
                jumpToOutLink(adBean.getLinkurl());
                break;
            default:
                break;
        }

    }

    //跳转到商品详情
    private void jumpToGoodsDetail(String goodsId) {
        GoodsDetailActivity.actionStart(context, goodsId);
    }

    //跳转到商品列表
    private void jumpToGoodsList(String goodsCategoryId) {
        GoodsListActivity.actionStart(context, goodsCategoryId);
    }

    //跳转到商家详情
    private void jumpToSellerDetail(String sellerid, String path) {
        AroundDetailActivity.actionStart(context, sellerid, path);
    }

    //跳转到商家列表
    private void jumpToSellerList(String sellercatagoryid) {
        // The seller category id is sent as a string but passed on as an int, so it must parse as
        // an integer.
        AroundActivity.actionStart(context, Integer.parseInt(sellercatagoryid));
    }

    //跳转到商品特卖
    private void jumpToGoodsListSpecialSale(String isact) {
        GoodsListSpecialSaleActivity.actionStart(context, isact);
    }

    //跳转到外链
    private void jumpToOutLink(String linkUrl) {
        String targetUrl;

        if (!linkUrl.contains("://")) {
            targetUrl = "http://" + linkUrl;
        } else {
            targetUrl = linkUrl;
        }

        // A browser intent is started only if ConnectUtil.isNetworkUrl accepts the final URL;
        // otherwise the URL is shown in a toast.
        if (ConnectUtil.isNetworkUrl(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            ToastUtil.toast(context, "链接地址有误 : " + targetUrl);
        }


    }

    //网络请求推荐数据
    private void requestRecInfoData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        //属性:pagenum,0从0开始
        params.addBodyParameter("pagenum", String.valueOf(pageIndex));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.REC_INFO, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    //解析推荐数据
    private void getRecInfoDate(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            firstPageRecInfoModule = JsonDealUtil.fromJson(jsonString, FirstPageRecInfoModule.class);

            if (firstPageRecInfoModule != null && firstPageRecInfoModule.getCode().equals("1")
                    && firstPageRecInfoModule.getData() != null && firstPageRecInfoModule.getData().size() > 0) {

                // Page 0 replaces the list; later pages are appended, e.g. 10 items on page 0 plus
                // 10 on page 1 gives 20 rows.
                if (pageIndex == 0 || recInfoListData == null) {
                    recInfoListData = (ArrayList<FirstPageRecInfoModule.DataBean>) firstPageRecInfoModule.getData();
                } else {
                    recInfoListData.addAll(firstPageRecInfoModule.getData());
                }

                initRecInfoListView();

            } else {
                // A reply that fails the checks, including an empty later page, shows a toast and
                // leaves the current list and adapter unchanged.
                ToastUtil.toast(context, "没有数据");
            }
        }
    }


    private void initRecInfoListView() {
        // The adapter is created once and reads recInfoListData on every call, so replacing that
        // reference on refresh is picked up by notifyDataSetChanged.
        if (recAdapter == null) {
            recAdapter = new RecAdapter();
            lvRecList.setAdapter(recAdapter);
        } else {
            recAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Rows are recycled through ViewHolder tags. Each row holds both a goods layout and a seller
     * layout, and getView shows one of them based on rectype.
     */
    private class RecAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return recInfoListData.size();
        }

        @Override
        public Object getItem(int position) {
            return recInfoListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the list is addressed only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_rec_seller_goods, parent, false);

                viewHolder.sellerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_root_sj_sy_jptj);
                viewHolder.sellerIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon_sj_sy_jptj);
                viewHolder.sellerName = (TextView) convertView.findViewById(R.id.tv_item_name_sj_sy_jptj);
                viewHolder.sellerStarBar = (RatingBar) convertView.findViewById(R.id.rb_item_rating_sj_sy_jptj);
                viewHolder.sellerType = (TextView) convertView.findViewById(R.id.tv_item_type_sj_sy_jptj);
                viewHolder.canBook = (TextView) convertView.findViewById(R.id.tv_item_can_book_sj_sy_jptj);

                viewHolder.goodsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_root_sp_sy_jptj);
                viewHolder.goodsIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon_sp_sy_jptj);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_item_name_sp_sy_jptj);
                viewHolder.goodsProfile = (TextView) convertView.findViewById(R.id.tv_item_profile_sp_sy_jptj);
                viewHolder.goodsSysPrice = (TextView) convertView.findViewById(R.id.tv_item_current_price_sp_sy_jptj);
                viewHolder.goodsMarketPrice = (TextView) convertView.findViewById(R.id.tv_item_original_price_sp_sy_jptj);
                viewHolder.goodsSalesCount = (TextView) convertView.findViewById(R.id.tv_item_sale_num_sp_sy_jptj);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FirstPageRecInfoModule.DataBean recInfoModule = recInfoListData.get(position);

            // A row is drawn as goods only when rectype is "1" and goods info exists. Because rows
            // are recycled, each branch sets both layouts' visibility and replaces the click
            // listener.
            if ("1".equals(recInfoModule.getRectype()) && recInfoModule.getGoodsinfo() != null) {//rectype类型(1:商品,2:商家)
                //商品
                viewHolder.sellerLayout.setVisibility(View.GONE);
                viewHolder.goodsLayout.setVisibility(View.VISIBLE);

                ImageLoaderUtil.loadimg(recInfoModule.getGoodsinfo().getIconimgurl(), viewHolder.goodsIcon, 0);
                viewHolder.goodsName.setText(recInfoModule.getGoodsinfo().getGoodsname());
                viewHolder.goodsProfile.setText(recInfoModule.getGoodsinfo().getGoodsprofile());
                viewHolder.goodsSysPrice.setText("￥" + recInfoModule.getGoodsinfo().getSysprice());
                viewHolder.goodsMarketPrice.setText("￥" + recInfoModule.getGoodsinfo().getMarketprice());
                // setPaintFlags replaces the paint flags with strike-through alone, which marks
                // the market price as the crossed-out original price.
                viewHolder.goodsMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.goodsSalesCount.setText(recInfoModule.getGoodsinfo().getSalenum());

                // The id is read once while the row is bound, so a later click opens the goods
                // item that was bound at that time.
                final String goodsId = recInfoModule.getGoodsinfo().getGoodsid();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AuthorityUtils.operate(context, null)) {
                            jumpToGoodsDetail(goodsId);//跳转到商品详情
                        }
                    }
                });


            } else if ("2".equals(recInfoModule.getRectype()) && recInfoModule.getSeller() != null) {
                //商家
                viewHolder.goodsLayout.setVisibility(View.GONE);
                viewHolder.sellerLayout.setVisibility(View.VISIBLE);
                // Seller icons fall back to a local placeholder drawable, while goods icons pass 0
                // to the loader.
                ImageLoaderUtil.loadimg(recInfoModule.getSeller().getSimgurl(), viewHolder.sellerIcon, R.drawable.wdsh_sy_tjsj);
                viewHolder.sellerName.setText(recInfoModule.getSeller().getSname());
                String scoreFive = recInfoModule.getSeller().getScoreoffive();
                // The score string must parse as a float; a null score shows zero stars.
                if (scoreFive != null) {
                    viewHolder.sellerStarBar.setRating(Float.parseFloat(scoreFive));
                } else {
                    viewHolder.sellerStarBar.setRating(0);
                }
                viewHolder.sellerType.setText(recInfoModule.getSeller().getStname());

                String canBookFlag = recInfoModule.getSeller().getSupportprepare();
                // The bookable badge is shown only for the exact flag "1"; empty, null or other
                // values hide it.
                if (!TextUtils.isEmpty(canBookFlag) && canBookFlag.equals("1")) {
                    viewHolder.canBook.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.canBook.setVisibility(View.GONE);
                }

                final String sId = recInfoModule.getSeller().getSid();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AuthorityUtils.operate(context, null)) {
                            jumpToSellerDetail(sId, recInfoModule.getSeller().getSimgurl());//跳转到商家详情
                        }
                    }
                });
            }

            return convertView;
        }
    }


    /**
     * Caches the views of one recycled row, covering both the seller and goods layouts, so getView
     * calls findViewById only when a row is first inflated.
     */
    static class ViewHolder {
        RelativeLayout sellerLayout;
        ImageView sellerIcon;
        TextView sellerName;
        RatingBar sellerStarBar;
        TextView sellerType;
        TextView canBook;

        RelativeLayout goodsLayout;
        ImageView goodsIcon;
        TextView goodsName;
        TextView goodsProfile;
        TextView goodsSysPrice;
        TextView goodsMarketPrice;
        TextView goodsSalesCount;
    }


}
