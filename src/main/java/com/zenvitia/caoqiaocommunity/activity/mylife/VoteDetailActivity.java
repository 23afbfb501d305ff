/*
 * Shows one vote, lets the user tick options and submit them, and can toggle the vote as a
 * favorite. onCreate reads vsId from the intent and posts a request. The reply comes back through
 * MyHandler as GET_VOTEDETAIL, and dealData fills the header, sets single or multiple choice and
 * builds the list. VoteAdapter keeps each row's ticked state in mapSingel or mapMulti, keyed by
 * row position, and commitData later reads those maps to build the vosids field. A successful
 * COMMIT_VOTE reply opens VoteResultActivity for the same vsId and closes this screen.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyLifeVoteDetail;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ListViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票详情
 * <p>
 * 请求方式：post 参数： vsid 投票ID userid 用户id familyid deviceid 设备id
 * 提交投票时请求参数中多一个vosids字段，为所选选项的id，用$ 隔开
 * 返回字段： vstype 投票类型 vstitle 投票标题 vsimgurl 投票图片 vsendtime 投票结束时间
 * vol.vosname 投票选项名称 vol.vosid 投票选项id
 */

public class VoteDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_mylife_votedicon)
    private ImageView ivIcon;      //图片
    @ViewInject(R.id.tv_mylife_votedetail)
    private TextView tvChoice;        //单选或者多选
    @ViewInject(R.id.tv_mylife_votetitle)
    private TextView tvVoteTitle;        //活动标题
    @ViewInject(R.id.tv_mylife_voteslimit)
    private TextView tvLimit;        //多选票数限制
    @ViewInject(R.id.tv_mylife_votedetaildate)
    private TextView tvDate;        //结束日期
    @ViewInject(R.id.lv_mylife_votedetail)
    private ListView lv;
    @ViewInject(R.id.btn_mylife_votedetailcommit)
    private Button btnCommit;        //提交按钮
    @ViewInject(R.id.nav_iv_favorite)
    private ImageView favoriteImage;        //导航条收藏图标
    /**
     * Set from the server's isfavorite value in dealData and inverted after each successful
     * FAVORITE reply; it decides which star icon the next toggle shows.
     */
    private boolean favoriteFlag;            //收藏标志
    /**
     * Set by dealData from vstype; it picks which of the two maps the adapter and commitData read,
     * so both must agree with it.
     */
    private boolean isSingelSel;            //判断是否是单选
    private VoteAdapter adapter;
    /**
     * Ticked state per row position for single choice; initListView seeds only the map that
     * matches isSingelSel, so the other map stays empty.
     */
    private Map<Integer, Boolean> mapSingel = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> mapMulti = new HashMap<Integer, Boolean>();
    /**
     * Number of true entries in mapMulti, kept in step by the multi-choice click listener and
     * reset to 0 whenever the list is rebuilt.
     */
    private int selectedCount = 0;
    private List<MyLifeVoteDetail.DataBean.VolBean> jVol = new ArrayList<MyLifeVoteDetail.DataBean.VolBean>();        //活动详情的投票选项
    private MyLifeVoteDetail.DataBean jsonBean;        //活动详情bean
    private String vsId;        //活动id
    //handler消息码
    private static final int GET_VOTEDETAIL = 10389;
    private static final int COMMIT_VOTE = 10340;
    private static final int FAVORITE = 10342;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        ViewUtils.inject(this);
        initNavigationTitleAndFavorite("活动详情", true, false,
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
     * 提交点击事件
     *
     * @param v
     */
    @OnClick(R.id.btn_mylife_votedetailcommit)
    public void click(View v) {
        commitData();
    }

    /**
     * 收藏
     */
    private void saveVote() {
        // A new handler per request, created on the main thread from the favorite callback, so the
        // reply is handled there.
        MyHandler mHandler = new MyHandler(VoteDetailActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("vsid", vsId);        //投票ID
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        // No loading dialog is passed for the favorite request; the reply arrives as FAVORITE.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.LIFE_FAVORITE, null, FAVORITE);
        requestPostThread.excute();
    }

    /**
     * 提交投票数据
     */
    private void commitData() {
        MyHandler mHandler = new MyHandler(VoteDetailActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("vsid", vsId);        //投票ID
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        StringBuffer sb = new StringBuffer();
        // Rows are walked in list order; the single-choice listener leaves at most one true entry,
        // so at most one id is appended here.
        if (isSingelSel) {
            for (int i = 0; i < jVol.size(); i++) {
                if (mapSingel.get(i)) {
                    sb.append(jVol.get(i).getVosid() + "$");
                }
            }
        } else {
            //多选的限制只能选两个
            int j = 0;
            // Counts rows as their ids are appended; on the third ticked row the toast fires and
            // the method returns before any request is built. The click listener already stops at
            // two, so this is a second check.
            for (int i = 0; i < jVol.size(); i++) {
                if (mapMulti.get(i)) {
                    sb.append(jVol.get(i).getVosid() + "$");
                    j++;
                    if (j > 2) {
                        ToastUtil.toast(this, "每人最多只能投两票");
                        return;
                    }
                }
            }
        }
        // Each id was followed by '$', so the last character is dropped: ids 11 and 14 give
        // "11$14". An empty buffer means no row was ticked.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            params.addBodyParameter("vosids", sb.toString());
            params.addBodyParameter("familyid", Configs.familyId);
            // Uses the same DO_VOTE endpoint as requestData, this time with a vosids field and the
            // loading dialog shown.
            RequestPostThread requestPostThread =
                    new RequestPostThread(context, params, mHandler,
                            UrlConstants.DO_VOTE,
                            loadDialog, COMMIT_VOTE);
            requestPostThread.excute();
        } else {
            ToastUtil.toast(this, "请至少选择一个选项");
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        vsId = getIntent().getStringExtra("vsId");
        requestData();
    }

    /**
     * 处理json数据
     *
     * @param jsonString json字符串
     */
    private void dealData(String jsonString) {
        // The data part is stored before the code is checked; code "0" is taken as failure, and
        // the screen is then left unfilled.
        MyLifeVoteDetail bean = JsonDealUtil.fromJson(jsonString,
                MyLifeVoteDetail.class);
        jsonBean = bean.getData();
        if (bean.getCode().equals("0")) {
            //请求失败
            ToastUtil.toast(this, bean.getMsg());
        } else {
            //请求成功
            tvVoteTitle.setText(jsonBean.getVstitle());        //活动标题
            tvChoice.setText(jsonBean.getVstype());            //投票类型
            tvDate.setText("截止日期: " + jsonBean.getVsendtime());        //结束日期
            String isFavourite = jsonBean.getIsfavorite();         //获取收藏图片
            // Only "1" counts as favorited; any other value, null included, shows the empty star.
            if ("1".equals(isFavourite)) {
                favoriteFlag = true;
                favoriteImage.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
            } else {
                favoriteFlag = false;
                favoriteImage.setImageResource(R.drawable.wdsh_zwbm_dc_star);
            }
            //设置单选或者多选
            if (jsonBean.getVstype().equals("单选")) {
                isSingelSel = true;
            } else {
                isSingelSel = false;
                tvLimit.setVisibility(View.VISIBLE);
            }
            // The list is built only after isSingelSel is set, because initListView seeds only the
            // map that matches it.
            initListView(jsonBean);
            ImageLoaderUtil.loadimg(jsonBean.getVsimgurl(), ivIcon, R.drawable.ic_default_adimage);
        }
    }

    /**
     * 初始化listView
     *
     * @param jBean
     */
    private void initListView(MyLifeVoteDetail.DataBean jBean) {
        adapter = new VoteAdapter();
        // Replaces the empty starting list with the server's options; both maps and the adapter
        // use indexes into this list.
        jVol = jBean.getVol();
        for (int i = 0; i < jVol.size(); i++) {
            if (isSingelSel) {
                mapSingel.put(i, false);
            } else {
                mapMulti.put(i, false);
            }
        }
        selectedCount = 0;
        lv.setAdapter(adapter);
        ListViewUtils.setListViewHeightBasedOnChildren(lv);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        final MyHandler mHandler = new MyHandler(VoteDetailActivity.this);
        RequestParams params = new RequestParams();
        // Loads the vote details; unlike commitData, no vosids field is sent.
        params.addBodyParameter("vsid", vsId);
        params.addBodyParameter("familyid", Configs.familyId);
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        RequestPostThread requestPostThread =
                new RequestPostThread(context, params, mHandler,
                        UrlConstants.DO_VOTE,
                        loadDialog, GET_VOTEDETAIL);
        requestPostThread.excute();
    }

    /**
     * listview适配器
     */
    class VoteAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(VoteDetailActivity.this);

        @Override
        public int getCount() {
            return jVol.size();
        }

        @Override
        public Object getItem(int position) {
            return jVol.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VoteHoldr holdr = null;
            // Inflates a row only when there is none to reuse; reused rows carry their holder in
            // the tag.
            if (convertView == null) {
                holdr = new VoteHoldr();
                convertView = inflater.inflate(R.layout.item_mylife_votedetailchoice, parent, false);
                holdr.cb = (CheckBox) convertView.findViewById(R.id.cb_mylife_choice);
                convertView.setTag(holdr);
            } else {
                holdr = (VoteHoldr) convertView.getTag();
            }
            holdr.cb.setText(jVol.get(position).getVosname());
            // A new listener is attached on every bind, so a reused row always acts on its current
            // position.
            if (isSingelSel) {
                holdr.cb.setChecked(mapSingel.get(position));
                holdr.cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //把所有状态置为未选，再设置当前条目
                        boolean isSelectSignal;
                        // The new state is the inverse of the stored one, so clicking a ticked row
                        // unticks it.
                        if (!mapSingel.get(position)) {
                            //若此条目是未选中
                            isSelectSignal = true;
                        } else {
                            //若此条目是选中
                            isSelectSignal = false;
                        }
                        // Rebuilding the map leaves at most the clicked row true: with {0:false,
                        // 1:true}, clicking row 0 gives {0:true, 1:false}, and clicking row 1
                        // instead gives all false.
                        mapSingel.clear();
                        for (int i = 0; i < getCount(); i++) {
                            mapSingel.put(i, false);
                        }
                        mapSingel.put(position, isSelectSignal);
                        notifyDataSetChanged();
                    }
                });
            } else {
                holdr.cb.setChecked(mapMulti.get(position));
                holdr.cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isSelectMulti;
                        if (!mapMulti.get(position)) {
                            //若此条目是未选中
                            isSelectMulti = true;
                        } else {
                            //若此条目是选中
                            isSelectMulti = false;
                        }

                        // Blocks a third pick: with two rows ticked, checking another unticks the
                        // box the click just ticked and leaves the map and count as they were.
                        // Unticking is always allowed.
                        if (isSelectMulti && selectedCount >= 2) {
                            ToastUtil.toast(VoteDetailActivity.this, "最多选两项");
                            ((CheckBox) v).setChecked(false);
                        } else {
                            mapMulti.put(position, isSelectMulti);
                            if (isSelectMulti) {
                                selectedCount++;
                            } else {
                                selectedCount--;
                            }
                            // Rebinding redraws every box from the map, so the checkboxes always
                            // show the stored state.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * listview的ViewHoler
     */
    class VoteHoldr {
        CheckBox cb;
    }


    /**
     * 消息处理器
     */
    public class MyHandler extends Handler {
        WeakReference<VoteDetailActivity> mActivity;

        MyHandler(VoteDetailActivity activity) {
            mActivity = new WeakReference<VoteDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoteDetailActivity activity = mActivity.get();
            // Runs on the main thread, so views can be changed directly.
            switch (msg.what) {
                case GET_VOTEDETAIL:
                    dealData((String) msg.obj);
                    break;
                case COMMIT_VOTE:
                    String jsonString = (String) msg.obj;
                    // On success the result screen opens for the same vote and this one finishes,
                    // so Back does not return to the ballot.
                    if (JsonDealUtil.isResFailed(VoteDetailActivity.this, jsonString, false)) {
                        ToastUtil.toast(VoteDetailActivity.this, "提交请求失败");
                    } else {
                        Intent intent = new Intent(VoteDetailActivity.this,
                                VoteResultActivity.class);
                        intent.putExtra("vsId", vsId);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case FAVORITE:
                    String jsonString1 = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(jsonString1);
                        String code = object.getString("code");
                        // Code "0" means failure; any other code counts as success and swaps the
                        // icon and the flag.
                        if (code.equals("0")) {
                            //请求失败
                            ToastUtil.toast(VoteDetailActivity.this, "请求失败");
                        } else {
                            if (favoriteFlag) {
                                favoriteImage.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                                // The ternary is the same as !favoriteFlag, so each branch inverts
                                // the flag after showing the other icon.
                                favoriteFlag = !favoriteFlag ? true : false;
                            } else {
                                favoriteImage.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                                favoriteFlag = !favoriteFlag ? true : false;
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or has no code is only logged; the icon and
                        // flag stay as they were.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
