/*
 * Lets the user pick one MyCenterMenList.DataBean fetched from the server. getData reads danyuanId
 * from the intent and posts it as buid, together with the values CacheUtils returns for user id
 * and device id, to UrlConstants.APPLY_LIVE2. The reply reaches MyHandler, which hands it to
 * dealData. dealData parses it, swaps the list and notifies MenAdapter. A tap returns the chosen
 * bean itself under "dataBean" with result code 0.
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
import android.widget.GridView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyCenterMenList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListMenActivity extends BaseActivity {
    @ViewInject(R.id.gv_xiaoqu)
    GridView gv_xiaoqu;

    MenAdapter mAdapter;
    private LayoutInflater inflater;
    /**
     * Starts empty, so the grid shows no cells until a reply is handled; dealData then replaces it
     * with the parsed list.
     */
    private List<MyCenterMenList.DataBean> list = new ArrayList<>();
    private MyCenterMenList jsonBean;
    /**
     * Read from the caller's intent and sent as the buid body parameter.
     */
    private String danyuanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoqu_list);
        ViewUtils.inject(this);
        initNavigationTitle("小区列表", true);
        inflater = LayoutInflater.from(this);
        getData();
        mAdapter = new MenAdapter();
        gv_xiaoqu.setAdapter(mAdapter);
        gv_xiaoqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The whole DataBean is returned rather than a name and index, so the caller needs
                // no list of its own to resolve the choice.
                MyCenterMenList.DataBean dataBean = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("dataBean", dataBean);
                setResult(0, intent);
                finish();
            }
        });
    }

    private void getData() {
        danyuanId = getIntent().getStringExtra("danyuanId");
        requestData();
    }

    private void requestData() {
        // A new handler is built for each request, holding the activity only weakly.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("buid", danyuanId);
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler, UrlConstants.APPLY_LIVE2, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * Sends the ResultCode.REQUEST_SUCCESS response from the request in requestData to dealData.
     */
    public class MyHandler extends Handler {
        WeakReference<ListMenActivity> mActivity;

        MyHandler(ListMenActivity activity) {
            mActivity = new WeakReference<ListMenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ListMenActivity theActivity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    ListMenActivity.this.dealData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void dealData(String jsonString) {
        // Parsing and refresh happen only when isResFailed returns false; otherwise the list keeps
        // its previous contents.
        if (!JsonDealUtil.isResFailed(this, jsonString, true)) {
            jsonBean = JsonDealUtil.fromJson(jsonString, MyCenterMenList.class);
            // MenAdapter reads list on every call, so assigning the new list and then notifying is
            // enough to redraw the grid.
            list = jsonBean.getData();
            mAdapter.notifyDataSetChanged();
        }
    }

    class MenAdapter extends BaseAdapter {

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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_gv_xiaoqu, viewGroup, false);
            }

            // Each cell shows the bean's familyno.
            String name = list.get(position).getFamilyno();
            TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_name.setText(name);
            return view;
        }
    }
}
