/*
 * Shows the tally of a vote. Each option gets its name, its vote count and a bar whose width is
 * that option's share of the total votes, scaled to the screen width. onCreate stores the screen
 * width, reads vsId from the intent and posts a request. The reply comes back through MyHandler as
 * GET_RESULT, and dealData fills the header and the list. Favorite requests reply as FAVORITE and
 * flip favoriteFlag and the star icon.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyLifeVoteResult;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ListViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 投票结果详情
 */

public class VoteResultActivity extends BaseActivity {

    @ViewInject(R.id.iv_mylife_voteresulticon)
    private ImageView ivIcon;
    @ViewInject(R.id.tv_mylife_resultchoice)
    private TextView tvChoice;
    @ViewInject(R.id.tv_mylife_voteresult)
    private TextView tvTitle;
    @ViewInject(R.id.tv_mylife_resulttotalcount1)
    private TextView tvTotalCount;
    @ViewInject(R.id.tv_mylife_voteresultdate)
    private TextView tvDate;
    @ViewInject(R.id.lv_mylife_voteresult)
    private ListView lv;
    @ViewInject(R.id.nav_iv_favorite)
    private ImageView favoriteImage;        //导航条收藏图标
    private boolean favoriteFlag;            //收藏标志

    private MyLifeVoteResult jsonBean;
    private List<MyLifeVoteResult.DataBean.VolBean> data;
    private VoteResultAdapter adapter;
    private String vsId;        //活动id
    /**
     * Screen width in pixels, read once in onCreate; it is the full length of a bar for an option
     * with every vote.
     */
    private int width;
    //handler消息码
    private static final int GET_RESULT = 10389;
    /**
     * Each request gets its own handler, so these codes only need to differ within this class.
     */
    private static final int FAVORITE = 10340;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_result);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Starts false, so the navigation bar is built unfavorited until the reply gives the real
        // state.
        favoriteFlag = false;
        ViewUtils.inject(this);
        initNavigationTitleAndFavorite("活动详情", true, favoriteFlag,
                new OnClickRightTV() {
                    @Override
                    public void click() {
                        //收藏
                        saveVote();
                    }
                });
        initData();
    }

    /**
     * 收藏
     */
    private void saveVote() {
        MyHandler mHandler = new MyHandler(VoteResultActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("vsid", vsId);        //投票ID
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.LIFE_FAVORITE, null, FAVORITE);
        requestPostThread.excute();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        vsId = getIntent().getStringExtra("vsId");
        requestData();
    }

    /**
     * 数据处理
     *
     * @param jsonString 字符串
     */
    private void dealData(String jsonString) {
        jsonBean = JsonDealUtil.fromJson(jsonString, MyLifeVoteResult.class);
        // Code "0" is failure; only the message is shown and the list stays empty.
        if (jsonBean.getCode().equals("0")) {
            //请求失败
            ToastUtil.toast(this, jsonBean.getMsg());
        } else {
            //请求成功
            MyLifeVoteResult.DataBean bean = jsonBean.getData();
            tvChoice.setText(jsonBean.getData().getVstype());//单选或者多选
            // Appending an empty string turns the total into text before it is passed to setText.
            tvTotalCount.setText(jsonBean.getTotalcount() + "");
            tvTitle.setText(bean.getVstitle());
            ImageLoaderUtil.loadimg(bean.getVsimgurl(), ivIcon, R.drawable.ic_default_adimage);
            tvDate.setText("截止日期:  " + bean.getVsendtime());
            // data must be set before the adapter is attached, because getCount and getView read
            // it.
            data = jsonBean.getData().getVol();
            adapter = new VoteResultAdapter();
            lv.setAdapter(adapter);
            String isFavourite = jsonBean.getData().getIsfavorite();         //获取收藏图片
            // Values other than "0" or "1", and null, leave the flag and icon as onCreate set
            // them.
            if (isFavourite != null) {
                if (isFavourite.equals("0")) {
                    //未收藏
                    favoriteFlag = false;
                    favoriteImage.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                } else if (isFavourite.equals("1")) {
                    //已收藏
                    favoriteFlag = true;
                    favoriteImage.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                }
            }
            ListViewUtils.setListViewHeightBasedOnChildren(lv);
        }
    }

    /**
     * 请求结果
     */
    private void requestData() {
        final MyHandler mHandler = new MyHandler(VoteResultActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("vsid", vsId);
        // Sends an empty vosids to the DO_VOTE endpoint; the reply is read as a tally.
        params.addBodyParameter("vosids", "");
        params.addBodyParameter("familyid", Configs.familyId);
        RequestPostThread requestPostThread =
                new RequestPostThread(context, params, mHandler,
                        UrlConstants.DO_VOTE,
                        loadDialog, GET_RESULT);
        requestPostThread.excute();
    }

    /**
     * Holds the row's views so a reused row skips the findViewById lookups.
     */
    class VoteResultHoler {
        TextView tvName;
        TextView tvCount;
        LinearLayout viewBg;
    }

    class VoteResultAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(VoteResultActivity.this);

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoteResultHoler holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mylife_voteresult, parent, false);
                holder = new VoteResultHoler();
                convertView.setTag(holder);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_mylife_resultitemname);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_mylife_resitemcount);
                holder.viewBg = (LinearLayout) convertView.findViewById(R.id.view_mylife_itembg);
            } else {
                holder = (VoteResultHoler) convertView.getTag();
            }
            convertView.measure(0, 0);
            AbsListView.LayoutParams conventParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            int width = conventParams.width;

            MyLifeVoteResult.DataBean.VolBean bean = data.get(position);
            holder.tvName.setText(bean.getVosname());
            holder.tvCount.setText(bean.getVotecount());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.viewBg.getLayoutParams();
            //按票数占比计算背景条宽度
            float bgWidth = (Float.parseFloat(bean.getVotecount()) / jsonBean.getTotalcount()) * VoteResultActivity.this.width;
            System.out.println("bg的宽度+++"+bgWidth);
            // The cast drops the fraction, so 270.6 becomes 270 pixels.
            params.width = (int) bgWidth;
            holder.viewBg.setLayoutParams(params);
            convertView.requestLayout();
            return convertView;
        }
    }

    /**
     * 消息处理器
     */
    public class MyHandler extends Handler {
        WeakReference<VoteResultActivity> mActivity;

        MyHandler(VoteResultActivity activity) {
            mActivity = new WeakReference<VoteResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoteResultActivity activity = mActivity.get();
            switch (msg.what) {
                case FAVORITE:
                    String jsonString1 = (String) msg.obj;
                    // Here failure is decided by JsonDealUtil.isResFailed instead of by reading
                    // the code field directly.
                    if (JsonDealUtil.isResFailed(VoteResultActivity.this, jsonString1, false)) {
                        //请求失败
                        ToastUtil.toast(VoteResultActivity.this, "收藏失败");
                    } else {
                        if (favoriteFlag) {
                            favoriteImage.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                            // Same as !favoriteFlag: after each successful reply the flag is
                            // inverted to match the icon just set.
                            favoriteFlag = !favoriteFlag ? true : false;
                        } else {
                            favoriteImage.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                            favoriteFlag = !favoriteFlag ? true : false;
                        }
                    }
                    break;
                case GET_RESULT:
                    dealData((String) msg.obj);
                    break;
            }
        }
    }
}
