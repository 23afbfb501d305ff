/*
 * Shows a paged list of surveys and opens either the voting screen or the result screen for a
 * tapped row. onResume always reloads page 0. Pulling the list down or up changes pageNum and
 * calls requestData, which posts to the vote-list URL. The reply comes back through MyHandler to
 * dealDate or to the failure branch. pageNum and voteListData are shared by these paths: dealDate
 * uses pageNum to decide whether to replace or extend the list, and it steps pageNum back when a
 * page turns out empty. OpinionAdapter reads voteListData on every call, so callers only need to
 * change the field and call notifyDataSetChanged.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifeVoteManager;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.MyDateUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles its own row taps and swipe refreshes, so no separate listener objects exist.
 */
public class OpinionSurveyActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.lv_mylife_opinionsur)
    private ListView mListView;
    @ViewInject(R.id.sfl_mylife_voteManager)
    private SwipyRefreshLayout mSwipyRefresh;

    private OpinionAdapter opinionAdapter;

    /**
     * Rows shown by OpinionAdapter; stays null until the first non-empty page arrives, and the
     * adapter treats null as zero rows.
     */
    private List<MyLifeVoteManager.DataBean> voteListData;

    /**
     * Zero-based page index sent as "pagenum"; top pulls and onResume set it to 0, bottom pulls
     * raise it, and empty or failed pages lower it again.
     */
    private int pageNum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_survey);
        ViewUtils.inject(this);
        initNavigationTitle("民意调查", true);
        initData();
    }

    /**
     * description : 初始化数据
     */
    private void initData() {
        opinionAdapter = new OpinionAdapter();
        mListView.setAdapter(opinionAdapter);
        mListView.setOnItemClickListener(this);

        mSwipyRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, refreshes the list each time the user comes back from a
        // vote screen.
        initVoteListData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position is used directly as the list index, since no header rows are added to
        // mListView.
        MyLifeVoteManager.DataBean bean = voteListData.get(i);
        String vsId = bean.getVsid();
        int voted = bean.getVoted();
        boolean isAvailable = MyDateUtils.compareDate(voteListData.get(i).getVsendtime());
        Intent intent = new Intent();
        intent.putExtra("vsId", vsId);
        // An ended survey or any vote count above zero leads to results; for example voted = 1 on
        // an open survey still shows results.
        if( !isAvailable || voted > 0 ){//结束调查
            intent.setClass(this, VoteResultActivity.class);
        }else{
            intent.setClass(this, VoteDetailActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // A direction other than TOP or BOTTOM leaves pageNum as it is and re-requests the same
        // page.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            pageNum = 0;
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            pageNum++;
        }
        requestData();
    }

    /**
     * 初始化投票列表data
     */
    private void initVoteListData() {
        pageNum = 0;
        requestData();
    }

    /**
     * description : 处理返回数据
     */
    private void dealDate(String jsonString) {
        // Stopping the spinner before parsing ends it for every outcome, including unparsable
        // JSON.
        stopRefreshing();
        MyLifeVoteManager voteListResponse = JsonDealUtil.fromJson(jsonString, MyLifeVoteManager.class);
        if (voteListResponse == null) {
            ToastUtil.toast(context, "数据错误");
        } else if ("1".equals(voteListResponse.getCode())) {
            if (voteListResponse.getData() != null && voteListResponse.getData().size() > 0) {
                // Page 0 replaces the whole list; later pages append, so after pages 0 and 1 of 10
                // rows each the list holds 20.
                if (pageNum == 0) {
                    voteListData = voteListResponse.getData();
                } else if (voteListData == null) {
                    voteListData = voteListResponse.getData();
                } else {
                    voteListData.addAll(voteListResponse.getData());
                }
                opinionAdapter.notifyDataSetChanged();
            } else if (pageNum > 0) {
                // A page past the end keeps the rows loaded, and the next bottom pull asks for it again.
                pageNum--;
            } else if (null != voteListData) {
                // An empty first page clears rows left from an earlier load instead of leaving
                // them on screen.
                voteListData.clear();
                opinionAdapter.notifyDataSetChanged();
            }
        } else {
            // Any code other than "1" shows the server's own message.
            ToastUtil.toast(context, voteListResponse.getMsg());
        }
    }

    /**
     * description : 停止下拉刷新
     */
    private void stopRefreshing() {
        if (null != mSwipyRefresh && mSwipyRefresh.isRefreshing()) {
            mSwipyRefresh.setRefreshing(false);
        }
    }


    class OpinionAdapter extends BaseAdapter {
        /**
         * One inflater per adapter, reused for every row.
         */
        LayoutInflater inflater = LayoutInflater.from(OpinionSurveyActivity.this);
        @Override
        public int getCount() {
            return voteListData == null ? 0 : voteListData.size();
        }

        @Override
        public Object getItem(int i) {
            return voteListData == null ? null : voteListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are inflated only when none is recycled; otherwise the cached holder is
            // reused, so every field below must be set on every call.
            if (null == view) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_mylife_opinionsurvey, viewGroup, false);
                holder.tvContent = (TextView) view.findViewById(R.id.tv_survey_itemname);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_survey_itemtime);
                holder.ivPic = (ImageView) view.findViewById(R.id.iv_mylife_itempic);
                holder.ivPicRunning = (ImageView) view.findViewById(R.id.iv_mylife_itempicruning);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            MyLifeVoteManager.DataBean bean = voteListData.get(i);
            holder.tvContent.setText(bean.getVstitle());
            String timeText = "截至日期：" + bean.getVsendtime();
            holder.tvTime.setText(timeText);

            // A true result marks the survey as running, matching how onItemClick treats it as
            // still open.
            if(MyDateUtils.compareDate(bean.getVsendtime())){
                holder.ivPicRunning.setImageResource(R.drawable.wdsh_zwbm_dc_jinxing);
            }else{
                holder.ivPicRunning.setImageResource(R.drawable.wdsh_zwbm_dc_jieshu);
            }
            ImageLoaderUtil.loadimg(bean.getVsimgurl(),holder.ivPic,R.mipmap.ic_launcher);
            return view;
        }
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvTime;

        ImageView ivPicRunning;
        ImageView ivPic;
    }

    private void requestData() {
        // A fresh handler per request holds the activity only weakly, so a pending reply cannot
        // keep a closed screen alive.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("pagenum",pageNum+"");
        // The two codes passed here are the msg.what values that MyHandler switches on.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.VOTE_LIST, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
        requestPostThread.excute();
    }

    public static class MyHandler extends Handler {
        WeakReference<OpinionSurveyActivity> mActivity;

        MyHandler(OpinionSurveyActivity opinionSurveyActivity) {
            mActivity = new WeakReference<OpinionSurveyActivity>(opinionSurveyActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply arriving after the activity is collected is dropped.
            OpinionSurveyActivity opinionSurveyActivity = mActivity.get();
            if (opinionSurveyActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_FAILURE:
                    opinionSurveyActivity.stopRefreshing();
                    // The page that failed is asked for again by the next bottom pull.
                    if (opinionSurveyActivity.pageNum > 0) {
                        opinionSurveyActivity.pageNum--;
                    }
                    break;
                case ResultCode.REQUEST_SUCCESS:
                    opinionSurveyActivity.dealDate((String) msg.obj);
                    break;
            }
        }
    }

}
