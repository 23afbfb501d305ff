/*
 * Builds a community life portal screen: a swipeable strip of category icons with one indicator
 * dot per page, a search box, portal buttons, a notice line and three lists (discounts,
 * recommended sellers, recommended articles) filled from server responses. Each of the four POST
 * requests runs on a RequestPostThread with its own MyHandler and result code. The handler stops
 * the pull-to-refresh spinner and routes the JSON string to the parser for that code. The parser
 * stores the parsed module in a field and creates or refreshes the adapter that reads that field.
 * The lists load in onCreateView and again on a top pull-down, the notice loads in onResume, and
 * most navigation first passes AuthorityUtils.operate(context, null).
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.AroundActivity;
import com.zenvitia.caoqiaocommunity.activity.AroundDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.CommunityDreamActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.CouponListActivity;
import com.zenvitia.caoqiaocommunity.activity.NoticeActivity;
import com.zenvitia.caoqiaocommunity.activity.RecArticleTextActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.InformationQueryActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifeDiscountModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeNewNoticeModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeRecommendSellerModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeRecommendTextModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.AuthorityUtils;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;

/**
 * Relies on two members inherited from BaseFragment. The first is context, which must be an
 * Activity because getWindowManager is called on it, and which is used for intents, inflaters and
 * view creation. The second is loadDialog, which is handed to every request thread. The three
 * module fields below are the shared state between the response parsers and the adapters.
 */
public class LifeFragment extends BaseFragment {

    private static final String TAG = "LifeFragment";

    @ViewInject(R.id.hsv_my_life)
    private HorizontalScrollView horizontalScrollView;//滚动菜单
    @ViewInject(R.id.linear_hsv_indicator_my_life)
    private LinearLayout hsvIndicator;//滚动指示框
    @ViewInject(R.id.lv_discount_list)
    private ListView lvDiscountList;//优惠兑折listview
    @ViewInject(R.id.lv_recommend_seller_list)
    private ListView lvRecommendSellerList;//推荐商家listview
    @ViewInject(R.id.lv_recommend_text_list)
    private ListView lvRecommendTextList;//推荐文章listview
    @ViewInject(R.id.et_search)//通用搜索框
    private EditText etSearch;
    @ViewInject(R.id.tv_new_notice_my_life_portal)
    private TextView tvNoticeLife;//最新通告

    /**
     * Filled in onCreateView before initHSV runs. Its widthPixels sets the width of each icon page
     * and the size of a swipe step, so the strip assumes every page is exactly one screen wide.
     */
    private DisplayMetrics dm = null;
    /**
     * 当前页
     */
    private int currentPageIndex = 1;

    /**
     * 自定义下拉刷新
     */
    @ViewInject(R.id.srl_swipyRefreshLayout_life)//下拉刷新自定义布局
    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * The order matters: inflate, inject the annotated fields, read the screen metrics, then build
     * the strip and start the first list load. The strip needs dm, and the listeners need the
     * injected views.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_life, container, false);
        // Assigns every @ViewInject field from the inflated layout and binds the @OnClick methods
        // below. Every later line in this method depends on it.
        ViewUtils.inject(this, fragmentView);
        dm = new DisplayMetrics();
        // Must come before initHSV, which sizes each page from dm.widthPixels and captures it for
        // the swipe threshold.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Handles only the keyboard's search action. The typed keyword, which may be empty, goes
        // to AroundActivity together with typeFlag "4".
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                /**
                 * 判断是否是搜索键
                 */
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /**
                     * 隐藏软键盘
                     */
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active. The
                    // search then continues whether or not a keyboard was shown.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);

                    }
                    // The search opens only when the authority check passes. The keyboard has
                    // already been hidden either way.
                    if (AuthorityUtils.operate(context,null)) {
                        String keyword = etSearch.getText().toString();

                        Intent intent = new Intent(context,
                                AroundActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("typeFlag", "4");
                        context.startActivity(intent);

                    }
                    // Returning true consumes the search action even when the authority check
                    // failed, so no default editor handling follows. Any other action returns
                    // false and is handled normally.
                    return true;
                }
                return false;
            }
        });
        initHSV();
        // Restricts the gesture to a pull from the top. The listener below also checks the
        // direction, so only top pulls reload.
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mSwipyRefreshLayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(
                            SwipyRefreshLayoutDirection direction) {
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            initRefreshData();

                        }
                    }
                });
        // First load of the three lists when the view is created. The notice is not requested
        // here; onResume fetches it, and onResume runs after this and again on every return to the
        // foreground.
        initRefreshData();

        return fragmentView;
    }

    @Override
    public void onResume() {
        // The notice request is repeated on each resume, so the notice line refreshes whenever the
        // fragment becomes visible again. Its response also stops any running refresh spinner.
        super.onResume();
        /**
         * 更新通告
         */
        requestNewNoticData();

    }

    @OnClick(R.id.iv_property_services_my_life_portal)
    private void ivPropertyServicesOnClick(View view) {

        // The cached role id is checked before authority. A user with the role id "5" only sees
        // the toast and never reaches the authority check or the next screen.
        if (CacheUtils.getAppRoleId(context).equals("5")) {// 5为陌生人
            ToastUtil.toast(context, "您还不是住户，请前往个人中心申请入住");
        } else {

            if (AuthorityUtils.operate(context,null)) {
                Intent intent = new Intent(context, ChooseHouseActivity.class);
                // Both property services and government affairs open ChooseHouseActivity. Only
                // this flag, 3 here and 4 in the next handler, tells the two entries apart.
                intent.putExtra("flag", 3);
                startActivity(intent);
            }

        }
    }

    @OnClick(R.id.iv_government_affairs_my_life_portal)
    private void ivGovernmentAffairsOnClick(View view) {

        if (CacheUtils.getAppRoleId(context).equals("5")) {// 5为陌生人
            ToastUtil.toast(context, "您还不是住户，请前往个人中心申请入住");
        } else {

            if (AuthorityUtils.operate(context,null)) {
                Intent intent = new Intent(context, ChooseHouseActivity.class);
                intent.putExtra("flag", 4);
                startActivity(intent);
            }

        }

    }

    /**
     * Unlike the two handlers above, this entry and those below check only authority and do not
     * check the cached role.
     */
    @OnClick(R.id.iv_information_query_my_life_portal)
    private void ivInformationQueryOnClick(View view) {
        if (AuthorityUtils.operate(context,null)) {
            Intent intent = new Intent(context, InformationQueryActivity.class);
            startActivity(intent);
        }

    }

    @OnClick(R.id.iv_notice_life_portal)
    private void ivNotice(View v) {
        if (AuthorityUtils.operate(context,null)) {
            Intent intent = new Intent(context, NoticeActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.iv_dream_life_portal)
    private void toDream(View v) {
        if (AuthorityUtils.operate(context,null)) {
            Intent intent = new Intent(context, CommunityDreamActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_coupon_more)
    private void toCoupon(View v) {
        if (AuthorityUtils.operate(context,null)) {
            Intent intent = new Intent(context, CouponListActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_around_more)
    private void toAround(View v) {
        if (AuthorityUtils.operate(context,null)) {
            Intent intent = new Intent(context, AroundActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化HorizontalScrollView
     */
    private void initHSV() {
        // One indicator dot per page, so this must stay equal to pageCount.
        int iconCount = 3;// 指示标识数量
        int pageCount = 3;// 页数
        // This evaluates to 4 slots per page. It is tied to pageCount, so changing the page count
        // also changes the slots per page, and every row of images must then have that many
        // columns or the lookup below throws ArrayIndexOutOfBoundsException.
        int iconsPerPage = pageCount + 1;// 每页图片数量

        // Rows are pages and columns are slots within a page. The last two slots of the third row
        // hold resource 0 and receive no click listener below.
        int[][] images = {
                {R.drawable.wdsh_sy_ms, R.drawable.wdsh_sy_xxyl, R.drawable.wdsh_sy_ydjs, R.drawable.wdsh_sy_lr},
                {R.drawable.wdsh_sy_jy, R.drawable.wdsh_sy_ac, R.drawable.wdsh_sy_yl, R.drawable.wdsh_sy_jz},
                {R.drawable.wdsh_sy_hy, R.drawable.wdsh_sy_shfw, 0, 0}};

        // Holds the pages side by side. It becomes the single child of the HorizontalScrollView,
        // which accepts only one direct child.
        LinearLayout outLayout = new LinearLayout(context);
        outLayout.setOrientation(LinearLayout.HORIZONTAL);
        outLayout.setGravity(Gravity.CENTER_VERTICAL);
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Each page is exactly one screen wide, so page N starts at scroll offset N ×
            // widthPixels. The touch handler's snap targets depend on this.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));//WRAP_CONTENT

            for (int positionIndex = 0; positionIndex < iconsPerPage; positionIndex++) {
                ImageView iconView = new ImageView(context);
                iconView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // images[pageIndex][positionIndex] must exist for every page and slot pair the two
                // loops visit.
                iconView.setImageResource(images[pageIndex][positionIndex]);
                // && binds tighter than ||, so this reads pageIndex != 2 || (positionIndex != 2 &&
                // positionIndex != 3). Every slot gets a listener except the third page's last
                // two.
                if (pageIndex != 2 || positionIndex != 2&& positionIndex != 3) {
                    // Copied into finals so the anonymous listener can capture the loop values.
                    final int finalPageIndex = pageIndex;
                    final int finalPositionIndex = positionIndex;
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (AuthorityUtils.operate(context,null)) {
                                // Maps a slot to a category number 1 to 10 in reading order. For
                                // example, page 1 slot 2 gives 1*4+2+1 = 7, and page 2 slot 1
                                // gives 10. The literal 4 matches iconsPerPage.
                                AroundActivity
                                        .actionStart(
                                                context,
                                                finalPageIndex * 4 + finalPositionIndex + 1);
                            }
                        }
                    });
                }

                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
                // Zero width with weight 1 makes the four slots share the page width equally, with
                // each icon centred in its slot.
                ll.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                ll.addView(iconView);
                linearLayout.addView(ll);

            }

            outLayout.addView(linearLayout);
        }
        horizontalScrollView.addView(outLayout);
        /**
         * 添加滚动显示指示标识，每页一个指示标识
         */
        ImageView[] imgviews = new ImageView[iconCount];
        // Builds the dots. The first dot starts highlighted to match currentPageIndex starting at
        // 1, and the others use the plain background.
        for (int i = 0; i < iconCount; i++) {
            ImageView imageView = new ImageView(context);
            // The size and margins are raw pixels, not density-independent units, so the dots look
            // smaller on denser screens.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,
                    20);
            lp.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(lp);
            imageView.setPadding(5, 5, 5, 5);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.wdsh_sy_tyh);

            } else {
                imageView.setBackgroundResource(R.drawable.wdsh_sy_tyb);

            }
            imgviews[i] = imageView;
            hsvIndicator.addView(imgviews[i]);
        }
        /**
         * HorizontalScrollView touch事件监听
         */
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Read once when the listener is created. It is the page width used for both snap
            // targets and the one-third drag threshold.
            final int screenWidth = dm.widthPixels;
            // Scroll offset of the last snapped page, starting at 0 for the first page. moveX
            // below measures the drag since that snap, not since the finger went down.
            int preScrollX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger release is handled. Every other event returns false, so the
                // scroll view still follows the finger while dragging.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int scrollX = horizontalScrollView.getScrollX();
                        int moveX = scrollX - preScrollX;
                        // No movement since the last snap: the release is consumed and page,
                        // target and dots stay as they are.
                        if (moveX == 0) {
                            return true;
                        }
                        int target;
                        // A positive moveX means the content was dragged toward the next page, and
                        // a negative one toward the previous page.
                        if (moveX > 0) {
                            // A drag shorter than a third of the screen snaps back. For example,
                            // with width 1080 the threshold is 360: from page 1, scrolling to 400
                            // gives target 1080 and page 2, while scrolling to 300 gives target 0
                            // and page 1 stays.
                            if (moveX < screenWidth / 3) {
                                // currentPageIndex is 1-based, so the current page starts at width
                                // × (index − 1).
                                target = screenWidth * (currentPageIndex - 1);
                            } else {
                                target = screenWidth * currentPageIndex;
                                // The target is computed before the clamp, and the index never
                                // passes 3, the page count.
                                if (currentPageIndex < 3) {
                                    currentPageIndex++;
                                }
                            }
                        } else {
                            // Backward drag measured as a positive distance. For example, on page
                            // 2 with preScrollX 1080, scrolling to 700 gives moveX −380, past 360,
                            // so the target is 0 and the index drops to 1.
                            if (-moveX < screenWidth / 3) {
                                target = screenWidth * (currentPageIndex - 1);
                            } else {
                                // The previous page starts at width × (index − 2). The index is
                                // then clamped so it never drops below 1.
                                target = screenWidth * (currentPageIndex - 2);
                                if (currentPageIndex > 1) {
                                    currentPageIndex--;
                                }
                            }
                        }
                        horizontalScrollView.smoothScrollTo(target, 0);
                        // The new snap point becomes the baseline for measuring the next drag.
                        preScrollX = target;
                        // Highlights only the dot whose 1-based position equals currentPageIndex
                        // and resets the others, keeping the dots in step with the page.
                        for (int i = 0; i < iconCount; i++) {
                            if (i + 1 != currentPageIndex) {
                                imgviews[i]
                                        .setBackgroundResource(R.drawable.wdsh_sy_tyb);
                            } else {
                                imgviews[i]
                                        .setBackgroundResource(R.drawable.wdsh_sy_tyh);
                            }
                        }
                        // Consuming the release keeps the scroll view's own up-handling, including
                        // fling, from running. The smooth scroll to the target is then the only
                        // motion after the finger lifts.
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 下拉刷新数据请求
     */
    private void initRefreshData() {
        /**
         * 优惠兑折请求
         */
        requestDiscountData();
        /**
         * 推荐商家请求
         */
        requestRecommendSellerData();
        /**
         * 推荐文章请求
         */
        requestRecommendTextData();
    }

    /**
     * Called from MyHandler on every response, including the notice response. With several
     * requests in flight, the spinner therefore stops at the first response to arrive, not the
     * last.
     */
    private void stopRefreshing() {
        if (mSwipyRefreshLayout != null && mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 最新通告
     */
    private void requestNewNoticData() {
        // Each request gets its own handler, which holds this fragment only weakly. The result
        // code passed below is what the handler matches to send the response to getNewNoticeData.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();

        // The cached user id is sent, or an empty string when none is cached.
        params.addBodyParameter("userid",
                CacheUtils.getString(context, "userid", ""));
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.NEW_NOTICE, loadDialog,
                ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * The notice text changes only for a parsed response with code "1" and non-null data.
     * Otherwise the previous text stays on screen.
     */
    private void getNewNoticeData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            MyLifeNewNoticeModule myLifeNewNotice = JsonDealUtil
                    .fromJson(jsonString, MyLifeNewNoticeModule.class);
            if (myLifeNewNotice != null
                    && myLifeNewNotice.getCode().equals("1")) {
                if (myLifeNewNotice.getData() != null) {
                    tvNoticeLife.setText(myLifeNewNotice.getData()
                            .getNmscontent());
                }

            }
        }
    }

    /**
     * 优惠兑折
     */
    private DiscountAdapter discountAdapter = null;
    /**
     * Read directly by DiscountAdapter, which holds no copy. Each response replaces it entirely.
     */
    private MyLifeDiscountModule discountModule = null;

    /**
     * The result code given here routes the response to getDiscountData.
     */
    private void requestDiscountData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid",
                CacheUtils.getString(context, "userid", ""));
        params.addBodyParameter("pagenum", "-1");
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.DISCOUNT, loadDialog,
                ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    /**
     * The new module replaces the old one before its code is checked, and an existing adapter is
     * notified at once. The list therefore shows whatever the latest response holds. When that
     * result is null or has no data, getCount returns 0 and the list empties.
     */
    private void getDiscountData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            discountModule = JsonDealUtil.fromJson(
                    jsonString, MyLifeDiscountModule.class);
            if (discountAdapter != null) {
                discountAdapter.notifyDataSetChanged();
            }

            if (discountModule != null
                    && discountModule.getCode().equals("1")) {
                if (discountModule.getData() != null) {
                    if (discountModule.getData().size() > 0) {
                        // Only a successful, non-empty response can create the adapter. Before the
                        // first such response the list has no adapter at all.
                        initDiscountListView();
                    }
                }

            }
        }
    }

    /**
     * Creates and attaches the adapter once. Later calls only notify it, because the adapter
     * always reads the current module field.
     */
    private void initDiscountListView() {
        if (discountAdapter == null) {
            discountAdapter = new DiscountAdapter();

            lvDiscountList.setAdapter(discountAdapter);
        } else {
            discountAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Cached in each row view's tag so recycled rows skip the child lookups.
     */
    static class DiscountViewHolder {
        ImageView icon;
        TextView discountName;
        TextView discountType;
    }

    /**
     * Every method reads discountModule at call time, so notifyDataSetChanged is enough to show a
     * replaced module.
     */
    private class DiscountAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        DiscountAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         * 
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // A missing module or data list yields zero rows instead of an exception.
            if (discountModule == null || discountModule.getData() == null) {
                return 0;
            }
            return discountModule.getData().size();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         * 
         * @param position
         *            Position of the item whose data we want within the
         *            adapter's data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            // Indexes the current module's list directly, so it assumes the same non-null state
            // that getCount reported.
            return discountModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. No row identity is available to the list from this adapter.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            DiscountViewHolder discountViewHolder;
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            if (convertView == null) {
                // A new row is inflated and its three child views are looked up once and stored in
                // the holder. A recycled row recovers the holder from its tag.
                discountViewHolder = new DiscountViewHolder();
                convertView = mInflater.inflate(
                        R.layout.fragment_life_discount_item, parent, false);

                discountViewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_item_icon_wdsh_sy_yhdz);
                discountViewHolder.discountName = (TextView) convertView
                        .findViewById(R.id.tv_item_name_wdsh_sy_yhdz);
                discountViewHolder.discountType = (TextView) convertView
                        .findViewById(R.id.tv_item_type_wdsh_sy_yhdz);

                convertView.setTag(discountViewHolder);
            } else {
                discountViewHolder = (DiscountViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            final MyLifeDiscountModule.DataBean discountDataBean = discountModule.getData().get(
                    position);
            ImageLoaderUtil.loadimg(discountDataBean.getVimgurl(),
                    discountViewHolder.icon, 0);
            discountViewHolder.discountName.setText(discountDataBean.getVname());
            String discountType = null;
            String discountTypeFlag = discountDataBean.getVtype();
            // Maps the type flag to a label: "2" gives 优惠券 and "1" gives 打折券. An empty or other
            // flag leaves the label null.
            if (!TextUtils.isEmpty(discountTypeFlag)) {
                if ("2".equals(discountTypeFlag)) {
                    discountType = "优惠券";
                } else if ("1".equals(discountTypeFlag)) {
                    discountType = "打折券";
                }
            }
            // A null label shows empty text, which also clears a label left over from the item a
            // recycled row showed before.
            discountViewHolder.discountType.setText(discountType);

            // The listener is replaced on every bind, so a recycled row always opens the coupon it
            // currently displays.
            final String vId = discountDataBean.getVid();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AuthorityUtils.operate(context,null)) {
                        jumpToDiscountDetail(vId);
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Opens the coupon detail screen with the coupon id taken from the tapped row.
     */
    private void jumpToDiscountDetail(String vId) {
        CouponDetailActivity.actionStart(context, vId);
    }

    /**
     * 推荐商家
     */
    private SellerAdapter sellerAdapter = null;
    /**
     * Replaced on each seller response whether or not it succeeds. The adapter is notified only
     * when the new data is non-empty, and any other redraw reads the replaced field.
     */
    private MyLifeRecommendSellerModule sellerModule = null;

    /**
     * Sends no body parameters. The result code routes the response to getRecommendSellerData.
     */
    private void requestRecommendSellerData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();

        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.RECOMMEND_SELLER, loadDialog,
                ResultCode.REQUEST_SUCCESS_TWO);
        requestPostThread.excute();
    }

    /**
     * Unlike getDiscountData, this does not notify the adapter before the checks. Only a non-empty
     * success reaches initSellerListView.
     */
    private void getRecommendSellerData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            sellerModule = JsonDealUtil
                    .fromJson(jsonString, MyLifeRecommendSellerModule.class);
            if (sellerModule != null
                    && sellerModule.getCode().equals("1")) {
                if (sellerModule.getData() != null) {
                    if (sellerModule.getData().size() > 0) {
                        initSellerListView();
                    }
                }

            }
        }
    }

    /**
     * Attaches the seller adapter on first success and afterwards only notifies it of the new
     * data.
     */
    private void initSellerListView() {
        if (sellerAdapter == null) {
            sellerAdapter = new SellerAdapter();

            lvRecommendSellerList.setAdapter(sellerAdapter);

        } else {
            sellerAdapter.notifyDataSetChanged();
        }

    }

    static class SellerViewHolder {
        ImageView icon;
        TextView sellerName;
        RatingBar sellerStarBar;
        TextView sellerType;
        TextView canBook;
    }

    /**
     * 推荐商家Adapter
     */
    private class SellerAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        SellerAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         * 
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // Shows at most two sellers. For example, 5 sellers give 2 rows, 1 seller gives 1 row,
            // and null data gives 0.
            if (sellerModule == null || sellerModule.getData() == null) {
                return 0;
            }
            int count = sellerModule.getData().size();
            if (count > 2) {
                count = 2;
            }
            return count;
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         * 
         * @param position
         *            Position of the item whose data we want within the
         *            adapter's data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            if (sellerModule == null || sellerModule.getData() == null) {
                return null;
            }
            // Because of the cap, positions above 1 are never requested by the list.
            return sellerModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one seller row using the same holder reuse as the discount list. The placeholder
         * image passed to loadimg is the seller default drawable.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            SellerViewHolder sellerViewHolder;
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            if (convertView == null) {
                sellerViewHolder = new SellerViewHolder();

                convertView = mInflater.inflate(
                        R.layout.fragment_life_recommend_seller_item, parent,
                        false);
                /**
                 * 推荐商家图标
                 */
                sellerViewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.iv_item_icon_wdsh_sy_tjsj);
                /**
                 * 推荐商家名字
                 */
                sellerViewHolder.sellerName = (TextView) convertView
                        .findViewById(R.id.tv_item_name_wdsh_sy_tjsj);
                /**
                 * 推荐商家星级
                 */
                sellerViewHolder.sellerStarBar = (RatingBar) convertView
                        .findViewById(R.id.rb_item_rating_wdsh_sy_tjsj);
                /**
                 * 推荐商家类型
                 */
                sellerViewHolder.sellerType = (TextView) convertView
                        .findViewById(R.id.tv_item_type_wdsh_sy_tjsj);
                /**
                 * 推荐商家可否预定文字
                 */
                sellerViewHolder.canBook = (TextView) convertView
                        .findViewById(R.id.tv_item_can_book_wdsh_sy_tjsj);

                convertView.setTag(sellerViewHolder);
            } else {
                sellerViewHolder = (SellerViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            final MyLifeRecommendSellerModule.DataBean sellDataBean = sellerModule.getData()
                    .get(position);
            ImageLoaderUtil.loadimg(sellDataBean.getSimgurl(),
                    sellerViewHolder.icon, R.drawable.wdsh_sy_tjsj);
            sellerViewHolder.sellerName.setText(sellDataBean.getSname());
            // The score comes as a string. When present it must be numeric, because
            // Float.parseFloat throws NumberFormatException on empty or non-numeric text. A null
            // score shows 0 stars.
            String star = sellDataBean.getScoreoffive();
            if (star != null) {
                sellerViewHolder.sellerStarBar.setRating(Float.parseFloat(star));
            } else {
                sellerViewHolder.sellerStarBar.setRating(0f);
            }

            sellerViewHolder.sellerType.setText(sellDataBean.getStname());

            // "1" shows the bookable label and "0" hides it while keeping its space. An empty or
            // other value leaves the visibility a recycled row already had.
            String canBookFlag = sellDataBean.getSupportprepare();
            if (!TextUtils.isEmpty(canBookFlag)) {
                if (canBookFlag.equals("1")) {

                    sellerViewHolder.canBook.setVisibility(View.VISIBLE);
                } else if ("0".equals(canBookFlag)) {
                    sellerViewHolder.canBook.setVisibility(View.INVISIBLE);
                }
            }

            // The seller id and image URL are captured at bind time and passed to the detail
            // screen on tap.
            final String sId = sellDataBean.getSid();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AuthorityUtils.operate(context,null)) {
                        jumpToSellerDetail(sId, sellDataBean.getSimgurl());
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Opens the seller detail screen with the id and image URL from the tapped row.
     */
    private void jumpToSellerDetail(String sId, String imgUrl) {
        AroundDetailActivity.actionStart(context, sId, imgUrl);
    }

    /**
     * 推荐文章
     */
    private TextAdapter textAdapter = null;
    /**
     * Same lifecycle as sellerModule: replaced on every article response and read directly by
     * TextAdapter.
     */
    private MyLifeRecommendTextModule textModule = null;

    /**
     * Sends no body parameters. The result code routes the response to getRecommendTextData.
     */
    private void requestRecommendTextData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();

        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.RECOMMEND_TEXT, loadDialog,
                ResultCode.REQUEST_SUCCESS_THREE);
        requestPostThread.excute();
    }

    /**
     * Only a non-empty success creates or notifies the article adapter. Other results replace the
     * field without notifying.
     */
    private void getRecommendTextData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            textModule = JsonDealUtil.fromJson(
                    jsonString, MyLifeRecommendTextModule.class);

            if (textModule != null
                    && textModule.getCode().equals("1")) {
                if (textModule.getData() != null) {
                    if (textModule.getData().size() > 0) {
                        initTextListView();
                    }
                }
            }
        }
    }

    /**
     * Attaches the article adapter on first success and afterwards only notifies it of the new
     * data.
     */
    private void initTextListView() {
        if (textAdapter == null) {
            textAdapter = new TextAdapter();
            lvRecommendTextList.setAdapter(textAdapter);
        } else {
            textAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Holds only the title view, cached in the row's tag like the other holders.
     */
    static class TextViewHolder {
        TextView textTitle;
    }

    /**
     * 推荐文章Adapter
     */
    private class TextAdapter extends BaseAdapter {
        /**
         * Inflater built from the fragment's context when the adapter is created.
         */
        LayoutInflater mInflater;

        TextAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         * 
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // No cap here: every article in the data list gets a row.
            if (textModule == null || textModule.getData() == null) {
                return 0;
            }
            return textModule.getData().size();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         * 
         * @param position
         *            Position of the item whose data we want within the
         *            adapter's data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            if (textModule == null || textModule.getData() == null) {
                return null;
            }
            return textModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shows only the title. The tap listener carries everything the detail screen needs.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder textViewHolder;
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.

            if (convertView == null) {
                textViewHolder = new TextViewHolder();
                convertView = mInflater.inflate(
                        R.layout.fragment_life_recommend_text_item, parent,
                        false);

                textViewHolder.textTitle = (TextView) convertView
                        .findViewById(R.id.tv_item_title_wdsh_sy_tjwz);

                convertView.setTag(textViewHolder);
            } else {
                textViewHolder = (TextViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            final MyLifeRecommendTextModule.DataBean textDataBean = textModule.getData().get(position);
            textViewHolder.textTitle.setText(textDataBean.getRecarticletitle());
            // Title, creation time and body are captured for the tap, so the detail screen
            // receives the article content directly.
            final String title = textDataBean.getRecarticletitle();
            final String time = textDataBean.getCreattime();
            final String content = textDataBean.getRecarticletext();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AuthorityUtils.operate(context,null)) {
                        jumpToTextDetail(title, time, content);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Passes the article fields straight to RecArticleTextActivity.
     */
    private void jumpToTextDetail(String title, String time, String content) {
        RecArticleTextActivity.actionStart(context, title, time, content);
    }

    /**
     * A static class with a weak reference, so a pending response does not keep a destroyed
     * fragment in memory. Messages that arrive after the fragment is collected are dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragment;

        /**
         * Accepts any Fragment, but handleMessage casts to LifeFragment. Only a LifeFragment may
         * be passed, or a ClassCastException follows when a message arrives.
         */
        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LifeFragment fragment = (LifeFragment) mFragment.get();
            // The referent may already be gone when a delayed response arrives. In that case
            // nothing is touched.
            if (fragment == null) {
                return;
            }

            // The spinner is stopped before routing, for every message including codes matched by
            // no case.
            fragment.stopRefreshing();
            // msg.obj is expected to be the response body string. Each case matches the result
            // code that one of the four request methods passed to its thread.
            switch (msg.what) {
            case ResultCode.REQUEST_SUCCESS_ONE:
                fragment.getDiscountData((String) msg.obj);
                break;
            case ResultCode.REQUEST_SUCCESS_TWO:

                fragment.getRecommendSellerData((String) msg.obj);
                break;
            case ResultCode.REQUEST_SUCCESS_THREE:
                fragment.getRecommendTextData((String) msg.obj);
                break;
            case ResultCode.REQUEST_SUCCESS:
                fragment.getNewNoticeData((String) msg.obj);
                break;

            // Unrecognised codes are ignored once the spinner has been stopped.
            default:
                break;
            }
        }
    }

}
