/*
 * Lists the user's repair orders. requestData posts the cached user and device ids to the
 * repair-list URL on a RequestPostThread. MyHandler receives the JSON reply, stops the
 * pull-to-refresh spinner and passes the reply to dealData, which replaces the shared list and
 * tells RepairAdapter to redraw. The adapter and the item-click listener read that same list
 * field, so a row position maps straight to the order it opens. Tapping a row opens
 * PersonRepairDetailActivity for a result, and onActivityResult acts on the code it returns.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyLifeRepair;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.TextViewUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonRepairActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * RepairAdapter reads the list field directly, so dealData only has to swap that field and
     * call notifyDataSetChanged.
     */
    RepairAdapter adapter;
    /**
     * Starts empty, so the adapter reports zero rows until the first reply. dealData replaces the
     * reference instead of appending, so each load shows only the latest reply.
     */
    private List<MyLifeRepair.DataBean> list = new ArrayList<>();
    // 上下拉刷新
    @ViewInject(R.id.srl_swipyRefreshLayout)
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Passed when the detail screen is opened; onActivityResult branches on resultCode alone.
     */
    public static final int REQUEST_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_repair);
        ViewUtils.inject(this);
        initNavigationTitle("维修订单", true);
        adapter = new RepairAdapter();
        listView.setAdapter(adapter);

        // Only pull-down is enabled, and onRefresh reloads only for TOP, so every refresh fetches
        // the whole list again.
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    requestData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter draws, so the row tapped is the order
                // opened. Its status and id go out as the "type" and "repairId" extras the detail
                // screen reads.
                MyLifeRepair.DataBean obj = list.get(position);
                Intent intent = new Intent(context, PersonRepairDetailActivity.class);
                intent.putExtra("type", obj.getRepairstatus());
                intent.putExtra("repairId", obj.getRepairid());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        requestData();

    }

    /**
     * Called on each REQUEST_SUCCESS reply. The null and isRefreshing checks make it a no-op when
     * the load was not started by a pull, such as the first load from onCreate.
     */
    private void stopRefreshing() {
        if (mSwipyRefreshLayout != null && mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    class RepairAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        RepairAdapter() {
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
            // Row ids are not read by this screen; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A fresh row is inflated and its six child views are cached in a ViewHolder tag; a
            // recycled row reuses the tag and skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_repair, parent, false);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_repair = (TextView) convertView.findViewById(R.id.tv_repair);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_around);
                viewHolder.tvRepairName = (TextView)convertView.findViewById(R.id.tv_repair_pername);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyLifeRepair.DataBean obj = list.get(position);
            // Status maps to label and colour: "1" waiting in red, "3" in progress in orange, "2"
            // done in green, "4" cancelled in gray. Any other value sets nothing on tv_type.
            if ("1".equals(obj.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.red);
                viewHolder.tv_type.setText("待维修");
            } else if ("3".equals(obj.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.orange);
                viewHolder.tv_type.setText("维修中");
            } else if ("2".equals(obj.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.green);
                viewHolder.tv_type.setText("已维修");
            } else if ("4".equals(obj.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.gray);
                viewHolder.tv_type.setText("取消维修");
            }
            String repairPerName = obj.getRepairusername();
            // The repairer line shows only when a name is present; a null or empty name hides it
            // with GONE, so the row keeps no space for it.
            if(!TextUtils.isEmpty(repairPerName)){
                 TextViewUtils.setTvText(viewHolder.tvRepairName, repairPerName);
                viewHolder.tvRepairName.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvRepairName.setVisibility(View.GONE);
            }
            viewHolder.tv_content.setText(obj.getRepaircontent());
            viewHolder.tv_time.setText(obj.getCreattime());

            // Repair type "1" is a public facility and "2" a private one; any other value leaves
            // tv_repair as it was.
            if ("1".equals(obj.getRepairtype())) {
                viewHolder.tv_repair.setText("公共设施");
            } else if ("2".equals(obj.getRepairtype())) {
                viewHolder.tv_repair.setText("私人设施");
            }
            ImageLoaderUtil.loadimg(obj.getRepairicon(), viewHolder.iv_icon, R.mipmap.ic_launcher);
            return convertView;
        }
    }

    /**
     * Holds one row's child views, so getView looks them up once per inflated row.
     */
    static class ViewHolder {
        TextView tvRepairName;
        TextView tv_type;
        TextView tv_content;
        TextView tv_repair;
        TextView tv_time;
        ImageView iv_icon;
    }

    /**
     * No paging: each call asks for the whole list for the cached user and device, passing the
     * shared loadDialog to the request thread.
     */
    private void requestData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.REPAIR_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        MyLifeRepair bean = JsonDealUtil.fromJson(jsonString, MyLifeRepair.class);
        // The reply is checked with isResFailed(…, true); on failure, the list and the adapter are
        // left as they were.
        if (!JsonDealUtil.isResFailed(this, jsonString, true)) {
            list = bean.getData();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Weakly holds the activity and reacts only to REQUEST_SUCCESS. The spinner is stopped before
     * parsing, so it clears on a failed reply too.
     */
    public class MyHandler extends Handler {
        WeakReference<PersonRepairActivity> mActivity;

        MyHandler(PersonRepairActivity activity) {
            mActivity = new WeakReference<PersonRepairActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonRepairActivity activity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    stopRefreshing();
                    String jsonString = (String) msg.obj;
                    dealData(jsonString);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE (2000) comes after a repair is completed or cancelled, and this list closes
        // too. RESULT_CODE_ORDER_TAKEN (3000) comes after an order is taken, and the list reloads. A plain
        // back with no result changes nothing.
        if (resultCode == PersonRepairDetailActivity.RESULT_CODE) {
            finish();
        } else if (PersonRepairDetailActivity.RESULT_CODE_ORDER_TAKEN == resultCode) {
            requestData();
        }
    }
}
