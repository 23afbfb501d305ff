/*
 * Shows one newspaper page image from the server, lays clickable hot areas over it, and offers a
 * grid of the issue's other pages to switch to. newInstance stores a publish time in the
 * arguments, onCreate reads it back and creates the handler, and onCreateView injects the views
 * and sends the first request. RequestPostThread passes its reply to MyHandler, which hands the
 * JSON to getPaperData. When the code is "1" and data is present, initPapersDataAndView loads the
 * image, refreshes the grid, passes the page id and page list to MainNewsActivity, and rebuilds
 * the hot areas. The adapter and the hot area builder both read paperModule as it was last set.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.MainNewsActivity;
import com.zenvitia.caoqiaocommunity.activity.NewsDetailActivity;
import com.zenvitia.caoqiaocommunity.module.FirstPagePaperModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewsPaperFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "NewsPaperFragment";
    /**
     * Argument key under which newInstance stores the publish time and onCreate reads it back.
     */
    private static final String PAPER_PUBLISH_TIME_FLAG = "PAPER_PUBLISH_TIME_FLAG";

    @ViewInject(R.id.iv_paper_view)
    private ImageView ivPaperView;

    @ViewInject(R.id.tv_news_select)
    private TextView tv_news_select;

    @ViewInject(R.id.rl_news_select)
    private RelativeLayout rl_news_select;

    @ViewInject(R.id.al_hot_area_layer)
    private AbsoluteLayout alHotAreaLayer;

    /**
     * Measured on-screen size of ivPaperView, captured in initHotArea to scale the server's hot
     * area coordinates.
     */
    private float imageViewWidth;
    private float imageViewHeight;


    @ViewInject(R.id.gv_news_select)
    private GridView gv_news_select;

    /**
     * Sent as cppublishtime with every request; it stays null when the fragment was created
     * without arguments.
     */
    private String cpPublishTime = null;

    /**
     * Created in onCreate, which runs before onCreateView sends the first request, so the request
     * thread has a handler to post to.
     */
    private MyHandler mHandler = null;

    /**
     * Last parsed response, assigned in getPaperData whatever its code; the adapter reads its page
     * list on every call.
     */
    private FirstPagePaperModule paperModule;

    /**
     * Created on the first successful response and only notified after that, so the grid keeps a
     * single adapter.
     */
    private PatternAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cpPublishTime = bundle.getString(PAPER_PUBLISH_TIME_FLAG);
            // 通过参数中的String键找到对应的String值
        }
        mHandler = new MyHandler(this);
    }

    /**
     * Passing the publish time through arguments rather than a field lets it survive when the
     * system re-creates the fragment.
     */
    public static NewsPaperFragment newInstance(String cpPublishTime) {
        Bundle bundle = new Bundle();
        bundle.putString(PAPER_PUBLISH_TIME_FLAG, cpPublishTime);
        // 将参数存入bundle的键值对中
        NewsPaperFragment fragment = new NewsPaperFragment();
        // 新建fragment
        fragment.setArguments(bundle);
        // 将bundle加入fragment下的arguments成员变量中
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_two, container, false);
        ViewUtils.inject(this, view);

        tv_news_select.setOnClickListener(this);
        // The page-list toggle stays unclickable until a response with data arrives, so the list
        // can't be opened while paperModule has no pages.
        tv_news_select.setClickable(false);
        requestPaperData(cpPublishTime);


        return view;
    }

    /**
     * Posts userid, deviceid and cppublishtime to FIRSTPAGE_PAPER, passing along REQUEST_SUCCESS,
     * which is the only case MyHandler acts on.
     */
    private void requestPaperData(String cpPublishTime) {
        // Disabled again for each new request, so the list can't be reopened while a reply is
        // pending.
        tv_news_select.setClickable(false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("cppublishtime", cpPublishTime);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.FIRSTPAGE_PAPER,
                loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }


    /**
     * Same request with cpid added; a grid cell uses it to load that page of the same issue.
     */
    private void requestPaperData(String cpPublishTime, String cpid) {
        tv_news_select.setClickable(false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("cppublishtime", cpPublishTime);
        params.addBodyParameter("cpid", cpid);

        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.FIRSTPAGE_PAPER,
                loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * An empty reply returns at once. A code other than "1", or missing data, leaves the shown
     * views unchanged.
     */
    private void getPaperData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        paperModule = JsonDealUtil.fromJson(jsonString, FirstPagePaperModule.class);
        if (paperModule != null && paperModule.getCode().equals("1")) {
            if (paperModule.getData() == null) {
                return;
            }
            initPapersDataAndView();
        }
    }

    /**
     * Order: start the image load, refresh the grid, enable the toggle, update the activity's page
     * state, then rebuild the hot areas.
     */
    private void initPapersDataAndView() {
        // 设置报纸图片
        ImageLoaderUtil.loadimg(paperModule.getData().getCpimgurl(), ivPaperView, 0);
        initGirdView();
        tv_news_select.setClickable(true);
        ((MainNewsActivity) getActivity()).setCpId(paperModule.getData().getCpid());
        ((MainNewsActivity) getActivity()).setCpList(paperModule.getData().getCpl());
        initHotArea();
    }

    /**
     * Because the adapter reads paperModule directly, later responses only need
     * notifyDataSetChanged, not a new adapter.
     */
    private void initGirdView() {
        if (mAdapter == null) {
            mAdapter = new PatternAdapter();
            gv_news_select.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the fragment through a weak reference, so a pending reply doesn't keep it alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragment;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsPaperFragment newsPaperFragment = (NewsPaperFragment) mFragment.get();
            if (newsPaperFragment == null) {
                return;
            }
            switch (msg.what) {
                // 报纸数据请求结果
                case ResultCode.REQUEST_SUCCESS:
                    newsPaperFragment.getPaperData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the page-list panel between shown and gone; choosing a page in the grid also hides
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_news_select:
                if (rl_news_select.getVisibility() == View.GONE) {
                    rl_news_select.setVisibility(View.VISIBLE);
                } else {
                    rl_news_select.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 展示热点区域(hml)
     */
    private void initHotArea() {
        // Cleared first so areas from the previous page don't stack up; an empty or missing list
        // leaves the layer empty.
        alHotAreaLayer.removeAllViews();
        List<FirstPagePaperModule.DataBean.HmlBean> hmlList = paperModule.getData().getHml();
        if (hmlList == null || hmlList.size() == 0) {
            return;
        }

        // Width and height of the source image, in the same units as the hot area coordinates
        // below.
        String imageWidth = paperModule.getData().getWidth();
        String imageHeight = paperModule.getData().getHeight();

        if (TextUtils.isEmpty(imageWidth) || TextUtils.isEmpty(imageHeight)) {
            ToastUtil.toast(context, "数据错误");
            return;
        }
        // A number that fails to parse ends the loop in the catch below with a toast; areas added
        // before the failure stay on screen.
        try {
            // 计算缩放比例
            imageViewWidth = ivPaperView.getWidth();
            imageViewHeight = ivPaperView.getHeight();
            // Example: a view 1080 px wide and an image width of "2160" give scaleRateWidth 0.5,
            // so an area at x "400", width "300" is placed at x 200 with width 150.
            float scaleRateWidth = imageViewWidth / (Float.parseFloat(imageWidth));
            float scaleRateHeight = imageViewHeight / (Float.parseFloat(imageHeight));

            for (int i = 0; i < hmlList.size(); i++) {

                FirstPagePaperModule.DataBean.HmlBean hmlBeanItem = hmlList.get(i);
                // Final copy, so each area's listener opens its own id.
                final String hmId = hmlBeanItem.getHmid();
                // 计算比例后的热区宽，高，坐标
                int itemWidth = (int) (Integer.parseInt(hmlBeanItem.getWidvaluel()) * scaleRateWidth);
                int itemHeight = (int) (Integer.parseInt(hmlBeanItem.getHeivaluel()) * scaleRateHeight);
                int itemX = (int) (Integer.parseInt(hmlBeanItem.getXvalue()) * scaleRateWidth);
                int itemY = (int) (Integer.parseInt(hmlBeanItem.getYvalue()) * scaleRateHeight);

                AbsoluteLayout.LayoutParams hmItemLp = new AbsoluteLayout.LayoutParams(itemWidth, itemHeight, itemX, itemY);

                View hmItemView = new View(context);
                hmItemView.setBackgroundResource(R.drawable.selector_hot_area_paper);
                hmItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToNewsDetail(hmId);
                    }
                });
                alHotAreaLayer.addView(hmItemView, hmItemLp);
            }
        } catch (Exception e) {
            ToastUtil.toast(context, "数据错误");
            e.printStackTrace();
        }

    }

    /**
     * Opens the detail screen for the tapped hot area's id.
     */
    private void jumpToNewsDetail(String hmId) {
        NewsDetailActivity.actionStart(context, hmId);
    }


    /**
     * Reads cpl straight from paperModule on every call, so the grid only works once a response
     * with data is parsed; getItemId returns 0 for every row.
     */
    private class PatternAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        PatternAdapter() {
            super();
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return paperModule.getData().getCpl().size();
        }

        @Override
        public Object getItem(int position) {
            return paperModule.getData().getCpl().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only the label and the click listener are rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gv_news_select, parent, false);
            }
            final String cpIdStr = paperModule.getData().getCpl().get(position).getCpid();
            final String cpCodeStr = paperModule.getData().getCpl().get(position).getCpcode();

            TextView tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);

            tv_item_name.setText(cpCodeStr);

            // Rebound on each call so a recycled cell requests the page at its current position;
            // the tap keeps the same publish time, adds this cpid, and hides the panel.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPaperData(cpPublishTime, cpIdStr);
                    rl_news_select.setVisibility(View.GONE);
                }
            });

            return convertView;
        }
    }
}
