/*
 * Shows a scrolling list of news entries from one paper's catalog and lets the user page through
 * the host activity's list of papers. onCreate takes a paper id from the arguments, or the first
 * paper when none is given, and finds its position in the list held by MainNewsActivity.
 * onCreateView injects the views and issues the first POST request. Replies come back as messages
 * to MyHandler, which passes the JSON to getPaperCatalogData to fill or extend totalListModule and
 * refresh the adapter. Pulling down reloads the first paper, pulling up appends the next one, and
 * currentCpIndex tracks which paper was last asked for.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.MainNewsActivity;
import com.zenvitia.caoqiaocommunity.activity.NewsDetailActivity;
import com.zenvitia.caoqiaocommunity.module.FirstPagePaperCatalogModule;
import com.zenvitia.caoqiaocommunity.module.FirstPagePaperModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.TextViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainOneFragment extends BaseFragment {
    @ViewInject(R.id.listView_paper_catalog)
    private ListView paperCataLogListView;
    @ViewInject(R.id.srl_swipyRefreshLayout_paper_catalog)
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String PAPER_PUBLISH_TIME_FLAG = "PAPER_PUBLISH_TIME_FLAG";
    private static final String PAPER_ID_FLAG = "PAPER_ID_FLAG";
    private NewsAdapter newsAdapter;
    private FirstPagePaperCatalogModule paperCatalogModule = null;
    /**
     * Rows shown by NewsAdapter; the list is replaced when the first paper loads and appended to
     * for later papers.
     */
    private List<FirstPagePaperCatalogModule.DataBean> totalListModule = null;
    private String cpPublishTime = null;
    private String cpId = null;
    private List<FirstPagePaperModule.DataBean.CplBean> cpList = null;
    /**
     * Position in cpList of the paper last requested; -1 means the paper could not be placed in
     * cpList, which makes both pull directions show an error instead of sending a request.
     */
    private int currentCpIndex = -1;
    private MyHandler mHandler = null;

    /**
     * Both values go into the arguments bundle, which is kept when the system re-creates the
     * fragment, and onCreate reads them back.
     */
    public static MainOneFragment newInstance(String publishTime, String paperId) {
        Bundle args = new Bundle();
        args.putString(PAPER_PUBLISH_TIME_FLAG, publishTime);
        args.putString(PAPER_ID_FLAG, paperId);
        MainOneFragment fragment = new MainOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cpPublishTime = arguments.getString(PAPER_PUBLISH_TIME_FLAG);
            cpId = arguments.getString(PAPER_ID_FLAG);
            // The cast requires the fragment to be attached to a MainNewsActivity, which supplies
            // the shared paper list.
            cpList = ((MainNewsActivity) getActivity()).getCpList();
            // No id given: fall back to the first paper, e.g. a list of three papers gives index 0
            // and that paper's id. If the list is null or empty, cpId stays empty and the index
            // stays -1.
            if (TextUtils.isEmpty(cpId)) {
                if (cpList != null && cpList.size() > 0) {
                    cpId = cpList.get(0).getCpid();
                    currentCpIndex = 0;
                }
            } else {
                if (cpList != null && cpList.size() > 0) {
                    // A given id is located by a linear search; an id not in the list leaves the
                    // index at -1, while the first request still uses that id.
                    for (int i = 0; i < cpList.size(); i++) {
                        if (cpId.equals(cpList.get(i).getCpid())) {
                            currentCpIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        // Created on the main thread, so replies are handled on the main thread after the current
        // callback returns.
        mHandler = new MyHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_one, container, false);
        ViewUtils.inject(this, view);
        // Starts empty so that a first load at an index above 0, which appends, has a list to
        // append to.
        totalListModule = new ArrayList<>();
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    if (currentCpIndex != -1) {
                        // The index is set after the request is issued; this works because the
                        // reply is handled later through mHandler, by which time
                        // getPaperCatalogData sees index 0 and replaces the list instead of
                        // appending.
                        requestPaperCatalog(cpPublishTime, cpList.get(0).getCpid());
                        currentCpIndex = 0;
                    } else {
                        ToastUtil.toast(context, "数据错误");
                        stopRefreshing();
                    }
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (currentCpIndex != -1) {
                        // Example: with four papers at index 2, a pull-up requests paper 3 and
                        // moves to index 3; at index 3 there is no next paper, so the spinner
                        // stops with a message.
                        if ((currentCpIndex + 1) < cpList.size()) {
                            requestPaperCatalog(cpPublishTime, cpList.get(currentCpIndex + 1).getCpid());
                            currentCpIndex = currentCpIndex + 1;
                        } else {
                            ToastUtil.toast(context, "没有更多数据");
                            stopRefreshing();
                        }
                    } else {
                        ToastUtil.toast(context, "数据错误");
                        stopRefreshing();
                    }
                }
            }
        });
        // First load, for the paper chosen in onCreate.
        requestPaperCatalog(cpPublishTime, cpId);
        return view;
    }

    private void requestPaperCatalog(String cpPublishTime, String cpId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("paperid", cpId);
        // The last two arguments are the success and failure message codes. They must match the
        // cases in MyHandler.handleMessage.
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.PAPER_CATALOG, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
        request.excute();
    }

    private void getPaperCatalogData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            paperCatalogModule = JsonDealUtil.fromJson(jsonString, FirstPagePaperCatalogModule.class);
            // Only a code of "1" counts as success; an unparseable reply or any other code leaves
            // the list as it was.
            if (paperCatalogModule != null && "1".equals(paperCatalogModule.getCode())) {
                if (paperCatalogModule.getData() != null) {
                    // Index 0 means a first load or a pull-down, so the list is replaced; any
                    // other index appends, e.g. loading papers 0 then 1 shows their rows in that
                    // order.
                    if (currentCpIndex == 0) {
                        totalListModule = paperCatalogModule.getData();
                    } else {
                        totalListModule.addAll(paperCatalogModule.getData());
                    }
                    initPaperCatalogView();
                }
            } else {
                ToastUtil.toast(context, "数据错误");
                // The paper asked for failed: the next pull-up asks for it again.
                if (currentCpIndex > 0) {
                    currentCpIndex--;
                }
            }
        }
    }

    private void initPaperCatalogView() {
        // The adapter is created once and reads totalListModule on every call, so a later
        // replacement of the field only needs notifyDataSetChanged.
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter();
            paperCataLogListView.setAdapter(newsAdapter);
        } else {
            newsAdapter.notifyDataSetChanged();
        }
    }

    private void jumpToNewsDetail(String hmid) {
        NewsDetailActivity.actionStart(context, hmid);
    }

    /**
     * Clears the spinner only while it is showing, so calls after a refresh has already ended do
     * nothing.
     */
    private void stopRefreshing() {
        if (mSwipyRefreshLayout != null && mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView newsTitle;
        ImageView newsImg;
        TextView sunTitle;
        RelativeLayout llContainer;
    }

    //适配器
    private class NewsAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return totalListModule.size();
        }

        @Override
        public Object getItem(int position) {
            return totalListModule.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_news_today, parent, false);
                viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.tv_news_title_paper_catalog);
                viewHolder.newsImg = (ImageView) convertView.findViewById(R.id.iv_news_url_paper_catalog);
                viewHolder.sunTitle = (TextView) convertView.findViewById(R.id.tv_news_item_suntitle);
                viewHolder.llContainer = (RelativeLayout) convertView.findViewById(R.id.ll_news_item_continer);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FirstPagePaperCatalogModule.DataBean catelogData = totalListModule.get(position);
            String title = catelogData.getHmnewstitle();
            TextViewUtils.setTvText(viewHolder.newsTitle, title);
            // Visibility is set on every bind because ListView recycles rows, and a row reused
            // from another item would otherwise keep that item's state.
            viewHolder.sunTitle.setVisibility(View.GONE);
            viewHolder.llContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(catelogData.getHmimg())) {
                viewHolder.newsImg.setVisibility(View.GONE);
            } else {
                viewHolder.newsImg.setVisibility(View.VISIBLE);
            }
            ImageLoaderUtil.loadimg(catelogData.getHmimg(), viewHolder.newsImg, 0);
            final String hmId = catelogData.getHmid();
            // The listener is replaced on each bind so that a recycled row opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToNewsDetail(hmId);
                }
            });
            return convertView;
        }
    }

    /**
     * Static with a weak reference so a pending message does not keep the fragment alive; once the
     * fragment is collected, messages are dropped. It must be given a MainOneFragment, since
     * handleMessage casts to that type.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragment = null;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MainOneFragment mainOneFragment = (MainOneFragment) mFragment.get();
            if (mainOneFragment == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS://获取报纸目录
                    // The spinner is stopped on both outcomes, here before the reply is parsed.
                    mainOneFragment.stopRefreshing();
                    mainOneFragment.getPaperCatalogData((String) msg.obj);
                    break;
                case ResultCode.REQUEST_FAILURE:
                    mainOneFragment.stopRefreshing();
                    // The paper asked for failed: the next pull-up asks for it again.
                    if (mainOneFragment.currentCpIndex > 0) {
                        mainOneFragment.currentCpIndex--;
                    }
                    break;
            }
        }
    }
}
