/*
 * Lists the user's consultation threads, one row per department, and opens GetAdviceOnlineActivity
 * for the tapped department. onCreate sets the click listener, starts the POST of user and device
 * ids to the chat list URL, and then attaches ConsultAdapter over the list field. MyHandler passes
 * the reply to dealData, which swaps in the parsed data list and notifies the adapter. Every
 * adapter method reads the current list field, so replacing the reference is enough to show the
 * new rows.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.mylife.GetAdviceOnlineActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterInfoConsult;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyInfoConsultActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    ListView listView;
    ConsultAdapter adapter;
    /**
     * Starts empty so the adapter can be attached before any reply. dealData replaces this
     * reference instead of filling the list.
     */
    List<MyCenterInfoConsult.DataBean> list = new ArrayList<>();
    private  int pagenum;
    private MyCenterInfoConsult jsonBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);
        ViewUtils.inject(this);
        initNavigationTitle("咨询列表",true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The detail screen receives only the department name, as the departmentName
                // extra.
                Intent toDetail = new Intent(context,GetAdviceOnlineActivity.class);
                toDetail.putExtra("departmentName",list.get(position).getDepname());
                startActivity(toDetail);
            }
        });

        // The request starts before the adapter exists, and dealData notifies that adapter, so the
        // reply must arrive after the adapter below is set.
        requestData();
        adapter = new ConsultAdapter();
        listView.setAdapter(adapter);
    }

    private void requestData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.MESSAGE_CHAT_LIST, loadDialog,ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        // When isResFailed reports a failed reply, nothing changes and the old list stays on
        // screen.
        if (!JsonDealUtil.isResFailed(this, jsonString, true)) {
        jsonBean = JsonDealUtil.fromJson(jsonString, MyCenterInfoConsult.class);
        // list now points at the reply's own data list, which both the row click listener and the
        // adapter read.
        list = jsonBean.getData();
        adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row views of item_consult, kept in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView tvLogo;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
    }
    class ConsultAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;

        public ConsultAdapter() {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row carries its holder in the tag, so lookups happen only for newly
            // inflated rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_consult, parent, false);
                viewHolder.tvLogo = (TextView) convertView.findViewById(R.id.tv_logo_consult_item);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_consult_item);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_consult_item);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_consult_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyCenterInfoConsult.DataBean obj = list.get(position);
            // The logo shows the first character of the department name, for example "社区服务" gives
            // "社". An empty name leaves the logo empty.
            if(!TextUtils.isEmpty(obj.getDepname())){
                String head = String.valueOf(obj.getDepname().charAt(0));
                viewHolder.tvLogo.setText(head);
            }else{
                viewHolder.tvLogo.setText("");
            }
            // The full department name doubles as the title; content and time come straight from
            // the reply.
            viewHolder.tvTitle.setText(obj.getDepname());
            viewHolder.tvContent.setText(obj.getContentlist());
            viewHolder.tvTime.setText(obj.getCreattime());

            return convertView;
        }

    }
    /**
     * Each success message is passed to dealData on the enclosing activity.
     */
    public class MyHandler extends Handler {
        WeakReference<MyInfoConsultActivity> mActivity;

        MyHandler(MyInfoConsultActivity myInfoConsultActivity) {
            mActivity = new WeakReference<MyInfoConsultActivity>(myInfoConsultActivity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            MyInfoConsultActivity activity = mActivity.get();
            switch (msg.what) {
                // Must match the ResultCode.REQUEST_SUCCESS passed to RequestPostThread in requestData.
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
            }
        }
    }
}
