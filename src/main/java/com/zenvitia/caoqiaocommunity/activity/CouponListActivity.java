/*
 * Lists coupons and discounts page by page and opens the detail screen for a tapped row. getData
 * posts the user id and the current page number. MyHandler turns the reply message into a string
 * with JsonUtils and passes it to dealJson, which parses a JSON array of coupon objects and either
 * replaces the shared list (page 0) or appends to it. The adapter is built once over that same
 * list object and afterwards only notified, so the list must be changed in place, not swapped for
 * a new one. A pull from the top or bottom sets pageNo before each request.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.adapter.SuperBaseAdapter;
import com.zenvitia.caoqiaocommunity.module.Coupon;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.BitmapHelper;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠打折列表
 */

public class CouponListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.listView)
    ListView listView;

    private CouponAdapter adapter;
    /**
     * Shared by dealJson, which fills it, and CouponAdapter, which reads its rows by position.
     */
    List<Coupon> list = new ArrayList<>();

    @ViewInject(R.id.tv_hint)
    TextView tv_hint;
    private Handler handler;

    @ViewInject(R.id.srl_swipyRefreshLayout)
    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Zero-based page sent as pagenum. It is 0 after onCreate or a top pull and one higher after
     * each bottom pull, so two bottom pulls from the start request page 2.
     */
    private int pageNo = 0;

    /**
     * 上拉加载下拉刷新
     * */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pageNo = 0;
            getData();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            pageNo++;
            getData();
        }
    }

    /**
     * 处理json数据
     *
     * @param result
     * json数据
     */
    private void dealJson(String result) {
        // Stops the refresh spinner first, whatever the reply holds.
        mSwipyRefreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(result)) {
            List<Coupon> pageList = new ArrayList<>();
            try {
                // Rows are collected in pageList and merged only after the whole array has parsed,
                // so a missing key or a non-object element throws JSONException and leaves the
                // list unchanged.
                JSONArray ja = new JSONArray(result);
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject joBean = (JSONObject) ja.get(i);
                        String vimgurl = joBean.getString("vimgurl");
                        String vtype = joBean.getString("vtype");
                        String vname = joBean.getString("vname");
                        String vid = joBean.getString("vid");

                        Coupon coupon = new Coupon();
                        coupon.setVid(vid);
                        coupon.setVname(vname);
                        coupon.setVimgurl(vimgurl);
                        coupon.setVtype(vtype);
                        pageList.add(coupon);
                    }
                }
                // Page 0 replaces the rows: 10 shown rows and a page-0 reply of 8 leave 8. Later
                // pages append, so 10 rows plus a page of 8 give 18.
                if (pageNo == 0) {
                    list.clear();
                    list.addAll(pageList);
                } else {
                    list.addAll(pageList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isShowLV(false);
        }
        // The hint stays visible only when the list ends up empty; an empty reply while earlier
        // rows exist still shows them through setMyAdapter.
        if (list != null && list.size() > 0) {
            setMyAdapter();
        } else {
            isShowLV(false);
        }
    }

    /**
     * 设置适配器
     */
    private void setMyAdapter() {
        isShowLV(true);
        // The adapter was built over this same list, so notifying it is enough to show added or
        // cleared rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CouponAdapter(list);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 判断是否显示listview
     *
     * @param flag
     */
    private void isShowLV(boolean flag) {
        if (flag) {
            tv_hint.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        ViewUtils.inject(this);
        initNavigationTitle("优惠打折", true);
        handler = new MyHandler();
        initSwipyRefreshLayout();
        pageNo = 0;
        getData();
    }

    /**
     * 访问后台获取数据
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getString(context, "userid", ""));
        params.addBodyParameter("pagenum", pageNo + "");

        RequestPostThread request = new RequestPostThread(this, params, handler, UrlConstants.DISCOUNT, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    /**
     * 监听上拉下拉
     */
    private void initSwipyRefreshLayout() {
        mSwipyRefreshLayout.setOnRefreshListener(this);
        // A pull from the top reloads page 0; a pull from the bottom loads the next page.
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
    }

    /**
     * 跳转界面
     */
    private void jumpToCouponDetail(String vid) {
        CouponDetailActivity.actionStart(context, vid);
    }

    class CouponAdapter extends SuperBaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);
        public CouponAdapter(List dataSource) {
            super(dataSource);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated and its child views cached in a ViewHolder tag only when no
            // recycled view is passed in; recycled rows reuse the cached views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_coupon, parent, false);
                viewHolder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Coupon coupon = list.get(position);

            viewHolder.tv_title.setText(coupon.getVname());

            // vtype "2" is labelled as a coupon and "1" as a discount; any other value leaves the
            // label text as it was.
            if ("2".equals(coupon.getVtype())) {
                viewHolder.tv_type.setText("优惠券");
            } else if ("1".equals(coupon.getVtype())) {
                viewHolder.tv_type.setText("打折");
            }
            BitmapHelper.display(viewHolder.iv_coupon, coupon.getVimgurl());
            // The id goes into a final local so that each row's click listener opens that row's
            // own coupon.
            final String vid = coupon.getVid();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToCouponDetail(vid);
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv_coupon;
            TextView tv_title;
            TextView tv_type;
        }
    }

    /**
     * Handles only REQUEST_SUCCESS, the code getData gives its request thread; other codes are
     * ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    String result = JsonUtils.parseJson(context, msg);
                    dealJson(result);
                    break;

                default:
                    break;
            }
        }
    }
}
