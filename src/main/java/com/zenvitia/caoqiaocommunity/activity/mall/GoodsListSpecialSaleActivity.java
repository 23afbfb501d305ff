/*
 * Shows the goods of one special-sale activity, named by the "actName" extra, in a list that
 * supports keyword search, pull-down refresh and pull-up paging. Each request posts the activity
 * name, the page number in pageIndex and an optional goods name through RequestPostThread. A
 * MyHandler created per request receives the result on the main thread, stops the refresh spinner
 * and passes the JSON to initGoodsListDate. That method replaces or extends goodsListData
 * depending on pageIndex and notifies GoodsAdapter, which reads the same list to draw rows and
 * open goods details.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MallGoodsListSpecialSaleModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.List;

public class GoodsListSpecialSaleActivity extends BaseActivity{
    private static final String TAG = GoodsListSpecialSaleActivity.class.getSimpleName();

    /**
     * Intent extra key written by actionStart and read back in onCreate, so both must use this
     * constant.
     */
    private static final String ACT_NAME_TAG = "actName";

    @ViewInject(R.id.et_search)
    private EditText etSearch;

    @ViewInject(R.id.nav_back)
    private ImageView ivNavBack;
    @ViewInject(R.id.lv_goodslist_special_sale)
    private ListView lvGoodsList;

    private GoodsAdapter goodsAdapter=null;
    /**
     * Shared list behind GoodsAdapter; null means no rows yet, which getCount reports as zero.
     */
    List<MallGoodsListSpecialSaleModule.DataBean> goodsListData=null;

    @ViewInject(R.id.srl_swipyRefreshLayout)
    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Zero-based page sent as "pagenum": reset to 0 by search and pull-down, raised before each
     * pull-up, and lowered again when a later page fails or comes back empty.
     */
    private int pageIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list_special_sale);
        ViewUtils.inject(this);
        // Read once and captured by every listener below, so all requests from this screen target
        // the same activity.
        final String actName = getIntent().getStringExtra(ACT_NAME_TAG);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; an empty keyword returns false,
                // leaving the event unconsumed and sending no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String keyword = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        // Back to the first page so the search results replace the current list
                        // instead of being appended.
                        pageIndex=0;
                        requestGoodsListData(actName,keyword);
                        return true;
                    }

                    return false;
                }
                return false;
            }
        });

        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新
                    pageIndex=0;
                    // Clearing the box matters because pull-up reads its keyword from here; after
                    // a refresh, further pages come from the unfiltered list.
                    etSearch.setText("");
                    requestGoodsListData(actName);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {//上拉加载更多
                    // Raised before the request, e.g. from 1 to 2, so the next page is asked for;
                    // the response handling lowers it again if that page is empty or fails.
                    pageIndex++;
                    // An empty keyword is dropped by the request method, so paging without a
                    // search stays unfiltered.
                    String keyword = etSearch.getText().toString().trim();
                    requestGoodsListData(actName,keyword);
                }
            }
        });
        ivNavBack.setVisibility(View.VISIBLE);
        ivNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter is attached before the first request, so the response only needs
        // notifyDataSetChanged.
        initGoodsListView();
        requestGoodsListData(actName);
    }

    /**
     * Called for every handler message; the check skips the call when no refresh animation is
     * running.
     */
    private void stopRefreshing(){
        if(mSwipyRefreshLayout!=null&&mSwipyRefreshLayout.isRefreshing())
            mSwipyRefreshLayout.setRefreshing(false);
    }

    public static void actionStart(Context context,String actName){
        //特价活动的进入界面
        Intent intent=new Intent(context,GoodsListSpecialSaleActivity.class);
        intent.putExtra(ACT_NAME_TAG,actName);
        context.startActivity(intent);
    }

    /**
     * Unlike the one-argument version, this also registers REQUEST_FAILURE_ONE, which lets the
     * handler roll back pageIndex after a failed search or pull-up.
     */
    private void requestGoodsListData(String actName,String goodsname){
        //请求某一个活动（actName）中的商品列表
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("pagenum", String.valueOf(pageIndex));
        params.addBodyParameter("actname", actName);
        if (!TextUtils.isEmpty(goodsname))
            params.addBodyParameter("goodsname", goodsname);
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.GET_ACT_GOODS_LIST,
                loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE_ONE);
        requestPostThread.excute();
    }

    /**
     * Used for the first load and pull-down, with no goods name and only the success code
     * registered.
     */
    private void requestGoodsListData(String actName){
        //请求某一个活动（actName）中的商品列表
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("pagenum", String.valueOf(pageIndex));
        params.addBodyParameter("actname", actName);
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.GET_ACT_GOODS_LIST,
                loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }


    /**
     * Ignores empty input and unparsable JSON; otherwise a response with code "1" updates the list
     * and any other code shows the server message.
     */
    private void initGoodsListDate(String jsonString) {

        if (!TextUtils.isEmpty(jsonString) ) {
            MallGoodsListSpecialSaleModule mallGoodsListSpecialSaleModule = JsonDealUtil.fromJson(jsonString, MallGoodsListSpecialSaleModule.class);
            if(mallGoodsListSpecialSaleModule==null)
                return;
            if (mallGoodsListSpecialSaleModule.getCode().equals("1")) {
                // Page 0 replaces the list. For example, after a pull-up to page 2 that returns
                // three goods, they are appended to the existing rows; if it returns none,
                // pageIndex drops back to 1.
                if(pageIndex==0){
                    goodsListData=mallGoodsListSpecialSaleModule.getData();
                }else{
                    if(goodsListData==null)
                        goodsListData=mallGoodsListSpecialSaleModule.getData();
                    else
                        goodsListData.addAll(mallGoodsListSpecialSaleModule.getData());
                    // 没有更多商品时退回页码，下次上拉重新请求这一页
                    if (mallGoodsListSpecialSaleModule.getData().isEmpty())
                        pageIndex--;
                }
                // Redraws the list from goodsListData, which the adapter reads directly.
                goodsAdapter.notifyDataSetChanged();
            } else {
                // 上拉加载失败时退回页码，下次上拉重新请求这一页
                if (pageIndex > 0)
                    pageIndex--;
                ToastUtil.toast(context, mallGoodsListSpecialSaleModule.getMsg());
            }

        }
    }


    /**
     * Creates and attaches the adapter only once; later calls just refresh the existing one.
     */
    private void initGoodsListView(){
        if(goodsAdapter==null) {
            goodsAdapter=new GoodsAdapter();
            lvGoodsList.setAdapter(goodsAdapter);
        }else {
            goodsAdapter.notifyDataSetChanged();
        }
    }


    private void jumpToGoodsDetail(String goodsId) {
        GoodsDetailActivity.actionStart(context, goodsId);
    }

    /**
     * Holds no copy of the data; every method reads the activity's goodsListData, so replacing
     * that field takes effect on the next notify.
     */
    private class GoodsAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public GoodsAdapter() {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goodsListData==null?0:goodsListData.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsListData==null?null:goodsListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are inflated once and recycled; the holder stored as the tag avoids
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.activity_goodslist_item, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_image_goodslist);
                viewHolder.goodsName = (TextView) convertView
                        .findViewById(R.id.tv_item_name_goodslist);
                viewHolder.goodsProfile = (TextView) convertView
                        .findViewById(R.id.tv_item_profile_goodslist);
                viewHolder.goodsPrice = (TextView) convertView
                        .findViewById(R.id.tv_item_current_price_goodslist);
                viewHolder.goodsOriginalPrice = (TextView) convertView
                        .findViewById(R.id.tv_item_original_price_goodslist);
                viewHolder.goodsSalesCount = (TextView) convertView
                        .findViewById(R.id.tv_item_stock_quantity_goodslist);
                viewHolder.ivNoStockImage=(ImageView)convertView
                        .findViewById(R.id.iv_item_no_stock_goodslist);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // No null check is needed here, because getCount returns 0 while goodsListData is
            // null, so no rows are requested.
            MallGoodsListSpecialSaleModule.DataBean goods =goodsListData.get(position);
            ImageLoaderUtil.loadimg(goods.getIconimgurl(),viewHolder.icon,0);

            viewHolder.goodsName.setText(goods.getGoodsname());
            viewHolder.goodsProfile.setText(goods.getGoodsprofile());
            String activityPrice = "￥"+goods.getActivityprice();
            viewHolder.goodsPrice.setText(activityPrice);
            String marketPrice = "￥"+goods.getMarketprice();
            viewHolder.goodsOriginalPrice.setText(marketPrice);
            // Strikes through the market price so it reads as the old price next to the activity
            // price.
            viewHolder.goodsOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String storeNumStr = "库存"+goods.getStorenum();
            viewHolder.goodsSalesCount.setText(storeNumStr);
            // A stock string of exactly "0" shows the sold-out marker; the GONE branch is needed
            // because a recycled row may still show it from earlier goods.
            if(!TextUtils.isEmpty(goods.getStorenum())&&goods.getStorenum().equals("0")){
                viewHolder.ivNoStockImage.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivNoStockImage.setVisibility(View.GONE);
            }
            // Captured per binding, and the click listener is replaced each time, so a recycled
            // row opens the goods it now shows.
            final String storeNum=goods.getStorenum();
            final String gid=goods.getGoodsid();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sold-out goods only show a toast and never open the detail page.
                    if("0".equals(storeNum)){
                        ToastUtil.toast(context,"抱歉，库存已经为0");
                    }else
                        jumpToGoodsDetail(gid);
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView goodsName;
        TextView goodsProfile;
        TextView goodsPrice;
        TextView goodsOriginalPrice;
        TextView goodsSalesCount;
        ImageView ivNoStockImage;
    }


    /**
     * A static nested class with a weak reference, so queued messages do not hold the activity
     * after it is finished.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and then the message is dropped.
            final GoodsListSpecialSaleActivity mActivity = (GoodsListSpecialSaleActivity) mActivityReference.get();
            if (mActivity == null)
                return;
            // The spinner stops for every result code, including failures and unknown codes.
            mActivity.stopRefreshing();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS://请求某一个活动（actName）中的商品列表
                    mActivity.initGoodsListDate((String)msg.obj);
                    break;
                case ResultCode.REQUEST_FAILURE_ONE://请求出错，上拉加载的页码退回
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again.
                    if (mActivity.pageIndex > 0)
                        mActivity.pageIndex--;
                    break;
                default:
                    break;
            }

        }
    }
}
