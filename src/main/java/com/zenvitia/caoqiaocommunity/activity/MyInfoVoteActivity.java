/*
 * Lists the votes linked to the user and opens VoteResultActivity for the tapped vote. onCreate
 * installs the click listener, starts the POST of user and device ids to the vote list URL, and
 * then attaches VoteAdapter over the list field. MyHandler hands the reply to dealData, which
 * replaces list with the parsed data, strips null entries and notifies the adapter. The adapter
 * and the click listener both read the list field on every call, so they follow the newest reply.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.mylife.VoteResultActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterVoteList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyInfoVoteActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    ListView listView;
    VoteAdapter adapter;
    /**
     * Starts empty so the adapter can be attached before the reply; dealData swaps in the reply's
     * list.
     */
    List<MyCenterVoteList.DataBean> list = new ArrayList<>();
    private MyCenterVoteList jsonBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_list);
        ViewUtils.inject(this);
        initNavigationTitle("投票列表",true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null row shows an expired-vote toast instead of opening a screen.
                if(list.get(position)==null){
                    ToastUtil.toast(MyInfoVoteActivity.this, "本次投票以过期");
                }else{
                    list.get(position).getVsendtime();
                    Intent intent = new Intent();
                    // VoteResultActivity identifies the vote only by its vsid, under the vsId
                    // extra.
                    intent.putExtra("vsId", list.get(position).getVsid());
                    intent.setClass(MyInfoVoteActivity.this, VoteResultActivity.class);
                    startActivity(intent);
                }
            }
        });
        getData();
        adapter = new VoteAdapter();
        listView.setAdapter(adapter);
    }
    /**
     * Returns true only while the current time is before the start of the given day. The pattern
     * has no time part, so a yyyy-MM-dd value parses to midnight at the start of that day in the
     * default time zone, and the result turns false from that moment, not at the end of the day.
     */
    private boolean compareDate(String vsendtime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(vsendtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar only turns the parsed Date into milliseconds, giving the same value as
        // date.getTime().
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long timestamp = cal.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        if(currentTime<timestamp){
            return true;
        }else{
            return false;
        }

    }
    /**
     * Wraps requestData; the list is fetched once, from onCreate.
     */
    private void getData() {
        requestData();
    }


    private void requestData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // Each screen builds its own handler, so reusing code ResultCode.REQUEST_SUCCESS here does not mix up replies
        // between screens.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.MESSAGE_VOTE_LIST, loadDialog,ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        // On a failed reply, as judged by isResFailed, the old list is kept and the adapter is not
        // notified.
        if (!JsonDealUtil.isResFailed(this, jsonString, true)) {
        jsonBean = JsonDealUtil.fromJson(jsonString, MyCenterVoteList.class);
        // list now refers to the reply's own list, so the removal below changes that object in
        // place.
        list = jsonBean.getData();
        // 去掉列表中的空数据
        List<MyCenterVoteList.DataBean> nullItems = new ArrayList<>();
        nullItems.add(null);
        // removeAll drops every entry equal to an element of nullItems, so all nulls go, not only the
        // first: [a, null, b, null] becomes [a, b].
        list.removeAll(nullItems);
        adapter.notifyDataSetChanged();
        }
    }

    /**
     * Views of one item_vote row, kept as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }
    class VoteAdapter extends BaseAdapter{
        LayoutInflater mInflater = null;

        public VoteAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions; the click listener works from the position, not this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_vote, parent, false);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_vote);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_vote);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_vote);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the title and end time are written; for a null entry, a recycled row keeps the
            // texts it showed before.
            MyCenterVoteList.DataBean obj = list.get(position);
           if(obj!=null){
               String title = obj.getVstitle();
               viewHolder.tv_title.setText(title);
               viewHolder.tv_time.setText(obj.getVsendtime());
           }

            return convertView;
        }
    }
    /**
     * Each success message is handed to dealData on the enclosing activity.
     */
    public class MyHandler extends Handler {
        WeakReference<MyInfoVoteActivity> mActivity;

        MyHandler(MyInfoVoteActivity myInfoVoteActivity) {
            mActivity = new WeakReference<MyInfoVoteActivity>(myInfoVoteActivity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            MyInfoVoteActivity activity = mActivity.get();
            switch (msg.what) {
                // Must match the code passed in requestData; other codes are ignored.
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
            }
        }
    }
}
