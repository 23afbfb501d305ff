/*
 * Shows a searchable, pageable list of mall goods, filtered by category, keyword and price range
 * and sorted by sales or price, with a cart-count badge in the header. Each request is a
 * RequestPostThread that carries mHandler and a result code, and MyHandler switches on those codes
 * to route each reply to the category, list or cart-count parser on the activity. The filter state
 * (categoryId, goodsName, priceRange, defaultOrder) and pageNum live in fields that the click,
 * search and swipe handlers set before calling requestGoodsListData. A page-0 reply replaces
 * totalListModule and later pages append to it, and GoodsAdapter rereads that field on each call,
 * so initGoodsListView only attaches the adapter once and then notifies it.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MallCartGoodsNum;
import com.zenvitia.caoqiaocommunity.module.MallGoodsCategoryModule;
import com.zenvitia.caoqiaocommunity.module.MallGoodsListModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.ActionSheetDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Launched through actionStart, whose extras onCreate reads; an extra that was never put comes
 * back null and leaves that filter unset.
 */
public class GoodsListActivity extends BaseActivity {
    private static final String TAG = "GoodsListActivity";

    /**
     * Intent extra keys shared by actionStart and onCreate; both sides must use the same constant
     * or the value arrives as null.
     */
    private static final String CATEGORY_ID_TAG = "CATEGORY_ID_TAG";
    private static final String GOODS_NAME_TAG = "GOODS_NAME_TAG";
    private static final String AD_ID_TAG = "AD_ID_TAG";

    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.rb_category_goodslist)
    private RadioButton rbCategory;
    @ViewInject(R.id.rb_sort_goodslist)
    private RadioButton rbSort;
    @ViewInject(R.id.nav_back)
    private ImageView ivNavBack;
    @ViewInject(R.id.tv_nav_cart_num)
    private TextView tvCartNum;
    @ViewInject(R.id.lv_goodslist)
    private ListView lvGoodsList;
    @ViewInject(R.id.tv_hint_goods_list)
    private TextView tvHint;
    @ViewInject(R.id.srl_swipyRefreshLayout_goods_list)
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * A new sheet is built on each category click; it is kept in a field because the child items
     * are created through this instance with mActionSheetDialog.new SheetChildItem.
     */
    private ActionSheetDialog mActionSheetDialog;

    /**
     * Last parsed category reply; rbCategory only gets the sheet handler once this holds a code
     * "1" reply with at least one category, and initCategoryOnClick iterates its data.
     */
    private MallGoodsCategoryModule categoryModule = null;

    /**
     * Starts as "1", but the initial load in onCreate passes null through
     * requestInitGoodsListData, so defaultOrder is null and no order is sent until one is picked
     * from the sort sheet.
     */
    private String defaultOrder = "1";//排序方式 1：销量，2：价格
    private String goodsName = null;//搜索关键字
    private String adId=null;//相关ID
    /**
     * Built by the price dialog as low + "$" + high, for example "10$50"; while null or empty,
     * requestGoodsListData sends no range.
     */
    private String priceRange = null;//价格区间
    private String categoryId = null;//分类ID
    /**
     * Last text typed into the price dialog, stored even when the entry is rejected, so the next
     * dialog opens with it filled in.
     */
    private String lowPrice;
    private String highPrice;
    /**
     * Example: with page 2 loaded, a pull-up asks for 3; an empty reply lowers it back to 2, so
     * the next pull-up asks for 3 again.
     */
    private int pageNum = 0;//当前页码

    private GoodsAdapter goodsAdapter = null;
    /**
     * Rows shown by GoodsAdapter. A page-0 reply replaces this reference with the reply's own
     * list, and later pages are appended to that list.
     */
    private List<MallGoodsListModule.DataBean> totalListModule = null;
    private MallGoodsListModule mallGoodsListModule = null;
    /**
     * Created in onCreate before the first request, because every RequestPostThread is handed this
     * handler.
     */
    private MyHandler mHandler = null;


    @OnClick(R.id.nav_back)
    private void onClickBack(View v) {
        finish();
    }

    /**
     * The badge is fetched again by onResume when this screen comes back to the front.
     */
    @OnClick(R.id.rl_cart_header)
    private void ivCartOnClick(View v) {
        CartActivity.actionStart(context);
    }

    @OnClick(R.id.rb_sort_goodslist)
    private void rbSortOnClick(View v) {
        //选择默认排序
        initSortOnClick();
    }

    @OnClick(R.id.rb_filter_goodslist)
    private void rbFilterOnClick(View v) {
        //选择价格过滤
        initFilterOnClick();
    }


    /**
     * Views are injected before any listener is set on them, and mHandler exists before the first
     * requests. The initial list uses only the category and keyword from the intent, with no order
     * and no price range.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        ViewUtils.inject(this);

        mHandler = new MyHandler(this);
        categoryId = getIntent().getStringExtra(CATEGORY_ID_TAG);
        goodsName = getIntent().getStringExtra(GOODS_NAME_TAG);
        adId = getIntent().getStringExtra(AD_ID_TAG);

        totalListModule = new ArrayList<>();

        // A top pull restarts at page 0 so the reply replaces the list; a bottom pull asks for the
        // next page so the reply is appended. Both keep the current category, keyword, range and
        // order fields.
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    pageNum = 0;
                    requestGoodsListData();
                }
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    pageNum++;
                    requestGoodsListData();
                }

            }
        });
        //软键盘搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the keyboard's search action is consumed; any other action returns false so the
            // field handles it as usual.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    if (imm.isActive()) { // 如果开启
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The keyword is trimmed text from the box. An empty box is sent as an empty
                    // keyword. A new search restarts at page 0 so its result replaces the list.
                    goodsName = etSearch.getText().toString().trim();
                    pageNum = 0;
                    requestGoodsListData();
                    handled = true;
                }
                return handled;
            }
        });
        ivNavBack.setVisibility(View.VISIBLE);
        //初始化商品分类数据
        requestGoodsCategorys();
        //初始化商品列表显示
        requestInitGoodsListData(categoryId,null);
    }

    /**
     * Runs on every return to the foreground, so the cart badge is requested again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //请求购物车商品数量数据
        requestCartGoodsNum();
    }

    /**
     * Opens the list filtered by one category; keyword and adId are not put and read back as null.
     */
    public static void actionStart(Context context, String categoryId) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(CATEGORY_ID_TAG, categoryId);
        context.startActivity(intent);
    }
    /**
     * Also passes a keyword, which the initial load sends as goodsname, and adId, which onCreate
     * stores in its field.
     */
    public static void actionStart(Context context, String categoryId,String goodsName,String adId) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(CATEGORY_ID_TAG, categoryId);
        intent.putExtra(GOODS_NAME_TAG, goodsName);
        intent.putExtra(AD_ID_TAG, adId);
        context.startActivity(intent);
    }

    /**
     * 请求商品分类的列表信息
     */
    private void requestGoodsCategorys() {
        // Sends no parameters; REQUEST_SUCCESS is the MyHandler case that hands the reply to
        // initGoodsCategoryDate.
        RequestParams paramsPost = new RequestParams();
        RequestPostThread requestPostThread = new RequestPostThread(context, paramsPost, mHandler,
                UrlConstants.GOODS_CATEGORYS, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * 初始化商品分类列表数据
     */
    private void initGoodsCategoryDate(String resultOfJson) {
        // An empty reply changes nothing, so rbCategory keeps whatever handler it had.
        if (!TextUtils.isEmpty(resultOfJson)) {
            categoryModule = JsonDealUtil.fromJson(resultOfJson, MallGoodsCategoryModule.class);
            if (categoryModule != null) {
                // Code "1" with at least one category installs the sheet handler; code "1" with
                // none, or any other code, shows the server's message and adds no handler.
                if (categoryModule.getCode().equals("1") && categoryModule.getData() != null && categoryModule.getData().size() > 0) {
                    rbCategory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initCategoryOnClick();
                        }
                    });
                } else {
                    ToastUtil.toast(context, categoryModule.getMsg());
                }
            } else {
                // A reply that fails to parse makes the category button retry the category request
                // instead of opening a sheet.
                rbCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestGoodsCategorys();
                    }
                });
            }
        }
    }

    /**
     * 初始化filter按钮的事件
     */
    private void initFilterOnClick() {
        // Builds a bottom-anchored dialog as wide as the screen; the width is set on the content
        // view and again on the window attributes once the dialog is shown.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_set_price_range_goodslist, null);
        contentView.setMinimumWidth(display.getWidth());
        final Dialog dialog = new Dialog(this,R.style.ActionSheetDialogStyle);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        final EditText etLowPrice = (EditText) contentView.findViewById(R.id.et_low_price_range);
        final EditText etHighPrice = (EditText) contentView.findViewById(R.id.et_high_price_range);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm_price_range);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_price_range);
        //如果已经输入过价格范围
        if (!TextUtils.isEmpty(lowPrice)){
            etLowPrice.setText(lowPrice);
        }
        if (!TextUtils.isEmpty(highPrice)){
            etHighPrice.setText(highPrice);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are stored before validation, so a rejected entry still prefills the
                // next dialog.
                lowPrice = etLowPrice.getText().toString().trim();
                highPrice = etHighPrice.getText().toString().trim();
                // Cleared up front, so a rejected entry also drops the earlier range from the
                // field, though no request goes out until a valid range is confirmed.
                priceRange=null;
                // A lone "." or sign is no number and is rejected like any other wrong entry.
                boolean isRange;
                try {
                    // Needs both values and low strictly below high: "10" and "50" pass, while
                    // "50" and "10" or "10" and "10" fail; text that is no number throws and is
                    // caught below.
                    isRange = !TextUtils.isEmpty(lowPrice) && !TextUtils.isEmpty(highPrice) && Float.parseFloat(lowPrice) < Float.parseFloat(highPrice);
                } catch (NumberFormatException e) {
                    isRange = false;
                }
                if (isRange) {
                    priceRange = lowPrice + "$" + highPrice;
                    // The keyword is retaken from the search box so the filtered request matches
                    // the text shown there.
                    goodsName = etSearch.getText().toString().trim();
                    //重新请求数据列表，从第0页开始替换列表
                    pageNum = 0;
                    requestGoodsListData();
                    dialog.dismiss();
                } else {
                    // The dialog stays open after a rejected entry so the values can be corrected.
                    ToastUtil.toast(context, "请正确输入价格");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化默认排序的事件
     */
    private void initSortOnClick() {
        // Picking an order does nothing while the list is empty. Otherwise it reloads page 0
        // through requestInitGoodsListData, which drops any price range and sends the goodsName
        // field rather than the current search box text.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelButtonVisibility(View.GONE)
                .setTitle("默认排序")
                .addSheetItem("销量", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                defaultOrder = "1";
                                if (totalListModule != null && totalListModule.size()>0) {
                                    requestInitGoodsListData(categoryId,"1");
                                    // Refreshes the adapter with the rows already held; the
                                    // reordered rows replace them only when the reply arrives.
                                    initGoodsListView();
                                }
                            }
                        })
                .addSheetItem("价格", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                defaultOrder = "2";
                                if (totalListModule != null && totalListModule.size()>0) {
                                    requestInitGoodsListData(categoryId,"2");
                                    initGoodsListView();
                                }
                            }

                        }).show();
    }

    /**
     * 初始化商品分类弹出框的事件
     */
    private void initCategoryOnClick() {
        // Reads categoryModule, which initGoodsCategoryDate checked to hold at least one category
        // before setting the handler that calls this.
        mActionSheetDialog = new ActionSheetDialog(context)
                .builder();
        mActionSheetDialog.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelButtonVisibility(View.GONE);
        for (final MallGoodsCategoryModule.DataBean category : categoryModule.getData()) {
            // A category with children becomes an item with a sub-list: choosing a child filters
            // by the child's gcsid, choosing the parent item filters by the parent's.
            if (category.getGcschild() != null && category.getGcschild().size() > 0) {
                // 添加子菜单项
                List<ActionSheetDialog.SheetChildItem> sheetChildItemList = new ArrayList<>();
                for (final MallGoodsCategoryModule.DataBean.GcschildBean gcschildBean : category.getGcschild()) {
                    sheetChildItemList.add(mActionSheetDialog.new SheetChildItem(gcschildBean.getGcsname(),
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The keyword comes from the search box and paging restarts at
                                    // 0, while priceRange and defaultOrder keep their current
                                    // values.
                                    categoryId = gcschildBean.getGcsid();
                                    goodsName = etSearch.getText().toString().trim();
                                    pageNum = 0;
                                    requestGoodsListData();
                                }
                            }));
                }
                mActionSheetDialog.addSheetItem(category.getGcsname(), sheetChildItemList,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                categoryId = category.getGcsid();
                                goodsName = etSearch.getText().toString().trim();
                                pageNum = 0;
                                requestGoodsListData();
                            }
                        });
            } else {
                //一级分类无子菜单时直接按该分类请求列表
                mActionSheetDialog.addSheetItem(category.getGcsname(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                categoryId = category.getGcsid();
                                goodsName = etSearch.getText().toString().trim();
                                pageNum = 0;
                                requestGoodsListData();
                            }

                        });
            }
        }
        mActionSheetDialog.show();
    }

    /**
     * 初始化默认显示的商品列表
     */
    private void requestInitGoodsListData(String catagoryId,String defaultorder) {
        // This resets paging, clears adId and priceRange and keeps the order asked for before
        // building the request. So this request, and any later requestGoodsListData, goes out
        // without the old price range and in this order.
        pageNum = 0;
        adId=null;
        defaultOrder=defaultorder;
        priceRange=null;
        RequestParams paramsPost = new RequestParams();
        // Sends the argument rather than the field; both callers pass categoryId. The goodsname
        // value is the current field, which on the first load is the keyword from the intent.
        paramsPost.addBodyParameter("catagoryid", catagoryId);
        if (defaultorder!=null) {
            paramsPost.addBodyParameter("defaultorder", defaultorder);
        }
        paramsPost.addBodyParameter("goodsname", goodsName);
        paramsPost.addBodyParameter("pagenum", String.valueOf(pageNum));
        // REQUEST_SUCCESS_ONE is the MyHandler case that parses the list and then stops the
        // refresh indicator.
        RequestPostThread requestPostThread = new RequestPostThread(context, paramsPost, mHandler,
                UrlConstants.GOODS_LIST, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    /**
     * 请求商品列表第pageNum的数据
     */
    private void requestGoodsListData() {
        // Sends each filter field as it stands, so callers set categoryId, goodsName, priceRange
        // and pageNum before calling.
        RequestParams paramsPost = new RequestParams();
        paramsPost.addBodyParameter("catagoryid", categoryId);
        paramsPost.addBodyParameter("pagenum", Integer.toString(pageNum));
        paramsPost.addBodyParameter("goodsname", goodsName);
        // A price range is only sent when one has been confirmed, a sort order only when one has
        // been chosen, so later pages keep that order.
        if (!TextUtils.isEmpty(priceRange)){
            paramsPost.addBodyParameter("pricerange", priceRange);
        }
        if (defaultOrder != null) {
            paramsPost.addBodyParameter("defaultorder", defaultOrder);
        }
        // Besides the list code 10340, this passes 20390, which the handler maps to stopping the
        // refresh indicator and stepping a raised page number back. The initial load passes no
        // such code.
        RequestPostThread requestPostThread = new RequestPostThread(context, paramsPost, mHandler,
                UrlConstants.GOODS_LIST, loadDialog, ResultCode.REQUEST_SUCCESS_ONE, ResultCode.REQUEST_FAILURE_ONE);
        requestPostThread.excute();
    }

    /**
     * 初始化商品列表的显示数据
     */
    private void initGoodsListDate(String resultOfJson) {
        // An empty or unparsable reply changes neither the list nor pageNum; MyHandler still stops
        // the refresh indicator afterwards.
        if (!TextUtils.isEmpty(resultOfJson)) {
            mallGoodsListModule = JsonDealUtil.fromJson(resultOfJson, MallGoodsListModule.class);
            if (mallGoodsListModule != null) {
                if (mallGoodsListModule.getCode().equals("1")) {
                    if (mallGoodsListModule.getData() != null && mallGoodsListModule.getData().size() > 0) {
                        //如果是刷新请求的数据需要清除原始数据
                        if (pageNum == 0) {
                            // Takes the reply's list object itself, so later pages are appended
                            // into that same object.
                            totalListModule = mallGoodsListModule.getData();
                        } else {
                            totalListModule.addAll(mallGoodsListModule.getData());
                        }
                        tvHint.setVisibility(View.GONE);
                        initGoodsListView();
                    } else if (pageNum == 0) {//如果是刷新并且是没有数据的情况，需清除数据
                        if (totalListModule != null) {
                            totalListModule.clear();
                        }
                        initGoodsListView();
                        tvHint.setVisibility(View.GONE);
                    } else {
                        // 没有更多数据时退回页码，下次上拉重新请求这一页
                        pageNum--;
                        ToastUtil.toast(context, "没有更多数据");
                    }
                } else {
                    // 上拉加载失败时退回页码，下次上拉重新请求这一页
                    if (pageNum > 0) pageNum--;
                    ToastUtil.toast(context, mallGoodsListModule.getMsg());
                }
            }
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Acts only while the indicator is spinning, so it can follow every list reply, whether or
        // not a swipe started it.
        if (mSwipyRefreshLayout != null && mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 初始化商品列表的adapter
     */
    private void initGoodsListView() {
        // The first call attaches the adapter and later calls only notify it; this works because
        // the adapter rereads totalListModule on each call.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAdapter();
            lvGoodsList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads totalListModule on every call rather than holding its own copy of the reference, so it
     * follows both a replaced list and an appended one.
     */
    private class GoodsAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return totalListModule == null ? 0 : totalListModule.size();
        }

        @Override
        public Object getItem(int position) {
            return totalListModule == null ? null : totalListModule.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row and caches its views in a holder stored as the tag, so a recycled
            // row skips the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_goodslist_item, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_image_goodslist);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_item_name_goodslist);
                viewHolder.goodsProfile = (TextView) convertView.findViewById(R.id.tv_item_profile_goodslist);
                viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_item_current_price_goodslist);
                viewHolder.goodsSalesCount = (TextView) convertView.findViewById(R.id.tv_item_stock_quantity_goodslist);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MallGoodsListModule.DataBean goods = totalListModule.get(position);
            //加载图片
            ImageLoaderUtil.loadimg(goods.getIconimgurl(), viewHolder.icon, 0);
            viewHolder.goodsName.setText(goods.getGoodsname());
            viewHolder.goodsProfile.setText(goods.getGoodsprofile());
            // The price is "￥" followed by the raw sysprice string; the sold label is built from
            // getGoodsremaincount.
            viewHolder.goodsPrice.setText("￥" + goods.getSysprice());
            viewHolder.goodsSalesCount.setText("已售" + goods.getGoodsremaincount());

            //跳转详情
            final String gid = goods.getGoodsid();
            // Captured per bind, because a recycled row is given a new listener with the values of
            // its current position.
            final String storeNum = goods.getStorenum();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the exact string "0" blocks the detail page with a toast; any other
                    // value, null included, opens it.
                    if ("0".equals(storeNum)) {
                        ToastUtil.toast(context, "抱歉，库存已经为0");
                    } else {
                        jumpToGoodsDetail(gid);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Views of one row, kept as that row's tag between binds.
     */
    static class ViewHolder {
        ImageView icon;
        TextView goodsName;
        TextView goodsProfile;
        TextView goodsSalesCount;
        TextView goodsPrice;
    }

    /**
     * 按照goodsId进行跳转
     */
    private void jumpToGoodsDetail(String goodsId) {
        GoodsDetailActivity.actionStart(context, goodsId);
    }


    /**
     * 请求购物车数字的数量
     */
    private void requestCartGoodsNum() {
        RequestParams paramsPost = new RequestParams();
        // The cart is identified by user and device id from CacheUtils; REQUEST_SUCCESS_TWO is the
        // MyHandler case that passes the reply to showCartGoodsNum.
        paramsPost.addBodyParameter("userid", CacheUtils.getUserId(context));
        paramsPost.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, paramsPost, mHandler,
                UrlConstants.REFRESH_CART_GOODS_NUM, loadDialog, ResultCode.REQUEST_SUCCESS_TWO);
        requestPostThread.excute();
    }

    /**
     * 显示购物车中商品数量
     */
    private void showCartGoodsNum(String resultOfJson) {
        if (!TextUtils.isEmpty(resultOfJson)) {
            MallCartGoodsNum mallCartGoodsNum = JsonDealUtil.fromJson(resultOfJson, MallCartGoodsNum.class);
            if (mallCartGoodsNum != null && mallCartGoodsNum.getCode().equals("1")) {
                String goodsNumString = mallCartGoodsNum.getData();
                // An empty count leaves the badge as it was.
                if (!TextUtils.isEmpty(goodsNumString)) {
                    int goodsNumInt = 0;
                    try {
                        // A value that is no integer stays 0 and hides the badge: "3" shows "3",
                        // while "abc" hides it.
                        goodsNumInt = Integer.parseInt(goodsNumString);
                    } catch (Exception e) {

                    }
                    if (goodsNumInt == 0) {
                        tvCartNum.setVisibility(View.GONE);
                    } else {
                        tvCartNum.setText(mallCartGoodsNum.getData());
                        tvCartNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Dispatches request replies on msg.what to the matching method of the activity it was created
     * for.
     */
    public static class MyHandler extends Handler {
        //持有GoodsListActivity的弱引用，GC回收时会被回收掉
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final GoodsListActivity mActivity = (GoodsListActivity) mActivityReference.get();
            // Null once the activity has been collected; the reply is then dropped.
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS://商品分类
                    mActivity.initGoodsCategoryDate((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE://商品列表
                    // The indicator is stopped after the list parse whatever its outcome,
                    // including empty or unparsable replies.
                    mActivity.initGoodsListDate((String) msg.obj);
                    mActivity.stopRefreshing();
                    break;
                case ResultCode.REQUEST_SUCCESS_TWO://购物车商品数量
                    mActivity.showCartGoodsNum((String) msg.obj);
                    break;
                case ResultCode.REQUEST_FAILURE_ONE://请求出错，停止刷新，上拉加载的页码退回
                    // With pageNum already at 0 nothing is lowered, so a failed top pull stays on
                    // page 0.
                    if (mActivity.pageNum > 0) mActivity.pageNum--;
                    mActivity.stopRefreshing();
                    break;
            }
        }
    }

}
