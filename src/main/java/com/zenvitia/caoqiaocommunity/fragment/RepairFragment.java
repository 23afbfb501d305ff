/*
 * Lists the repair records of one repair type and opens the detail screen when a row is tapped.
 * newInstance stores the type in the arguments, and onCreate reads it back. Each onResume posts
 * userid, deviceid and repairtype to the repair-list URL through RequestPostThread. The reply
 * reaches the static MyHandler, which passes the JSON to initRepairRecordData. That method keeps
 * the parsed module only when its code is "1" and it has rows, then creates the adapter or
 * refreshes it. RepairAdapter reads repairRecordModule directly for its count and rows, colors
 * each row by status and opens RepairDetailActivity on tap.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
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
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.RepairDetailActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterRepairRecordListModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class RepairFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private ListView listView;

    private RepairAdapter mAdapter = null;
    private MyCenterRepairRecordListModule repairRecordModule = null;
    /**
     * Sent to the server as repairtype. In getView, "1" labels rows 公共设施 and "2" labels them 私人设施.
     */
    private String repairType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, for instance when the fragment is built with new instead of
        // newInstance, repairType stays null.
        if (bundle != null) {
            repairType = bundle.getString("repairType");
        }
    }

    /**
     * Use this factory so that repairType survives re-creation through the argument bundle.
     */
    public static RepairFragment newInstance(String repairType) {
        Bundle bundle = new Bundle();
        bundle.putString("repairType", repairType);
        RepairFragment repairFragment = new RepairFragment();
        repairFragment.setArguments(bundle);
        return repairFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is re-requested every time the fragment resumes, so returning from the detail
        // screen reloads it.
        requestRepairRecordData();
    }

    /**
     * Posts userid, deviceid and repairtype; the reply reaches MyHandler with what REQUEST_SUCCESS.
     */
    private void requestRepairRecordData() {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // repairType is sent as it was passed in; null when the fragment has no arguments.
        params.addBodyParameter("repairtype", repairType);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.LIFE_SYSTEM_REPAIR_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * Being static, the handler holds no hidden reference to the fragment; it reaches it only
     * through the weak reference.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragment;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast relies on the reference having been built from a RepairFragment, as
            // requestRepairRecordData does. A null result means the fragment is gone, and the
            // reply is dropped.
            RepairFragment fragment = (RepairFragment) mFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    fragment.initRepairRecordData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty JSON and failed parses do nothing. Code "1" with no rows keeps the previously shown
     * list. Any other code shows the server message as a toast.
     */
    private void initRepairRecordData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            MyCenterRepairRecordListModule module = JsonDealUtil.fromJson(jsonString, MyCenterRepairRecordListModule.class);
            if (module != null) {
                if (module.getCode().equals("1")) {
                    if (module.getData() != null && module.getData().size() > 0) {
                        // The field has to be set before the list view is initialised, because the
                        // adapter reads it for every count and row.
                        repairRecordModule = module;
                        initRepairRecordListView();
                    }
                } else {
                    ToastUtil.toast(context, module.getMsg());
                }
            }
        }
    }

    private void initRepairRecordListView() {
        // The first successful reply creates the adapter. Later replies only notify it, and it
        // then reads the new module stored in repairRecordModule.
        if (mAdapter == null) {
            mAdapter = new RepairAdapter();
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class RepairAdapter extends BaseAdapter {

        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            // repairRecordModule is non-null here because the adapter is created only after a
            // reply with rows has been stored.
            return repairRecordModule.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return repairRecordModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; taps are handled by each row's own listener, not by item id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder, so any field not set below keeps the previous
            // row's value.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_repair_record, parent, false);

                viewHolder.iv_icon = ((ImageView) convertView.findViewById(R.id.iv_item_icon_repair_record));
                viewHolder.tv_status = ((TextView) convertView.findViewById(R.id.tv_item_status_repair_record));
                viewHolder.tv_type = ((TextView) convertView.findViewById(R.id.tv_item_type_repair_record));
                viewHolder.tv_content = ((TextView) convertView.findViewById(R.id.tv_item_content_repair_record));
                viewHolder.tv_time = ((TextView) convertView.findViewById(R.id.tv_item_time_repair_record));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = ((ViewHolder) convertView.getTag());
            }

            MyCenterRepairRecordListModule.DataBean dataBean = repairRecordModule.getData().get(position);
            // The status string selects color and text: "1" red 待维修, "2" green 已维修, "3" orange
            // 维修中, "4" gray 已取消. Any other value sets nothing, so a recycled row keeps its earlier
            // colors and status.
            if ("1".equals(dataBean.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.red);
                viewHolder.tv_status.setText("待维修");
                viewHolder.tv_status.setBackgroundResource(R.color.red);
            } else if ("2".equals(dataBean.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.green);
                viewHolder.tv_status.setText("已维修");
                viewHolder.tv_status.setBackgroundResource(R.color.green);
            } else if ("3".equals(dataBean.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.orange);
                viewHolder.tv_status.setText("维修中");
                viewHolder.tv_status.setBackgroundResource(R.color.orange);
            } else if ("4".equals(dataBean.getRepairstatus())) {
                viewHolder.tv_type.setBackgroundResource(R.color.gray);
                viewHolder.tv_status.setText("已取消");
                viewHolder.tv_status.setBackgroundResource(R.color.gray);
            }

            String iconOriginalStr = dataBean.getRepairicon();
            if (!TextUtils.isEmpty(iconOriginalStr)) {
                // 去掉末尾的分号
                String iconStr = "";
                // Only one trailing semicolon is removed; for example "a.jpg;" becomes "a.jpg". An
                // empty icon skips the load, and a recycled row keeps its earlier image.
                if (iconOriginalStr.endsWith(";")) {
                    iconStr = iconOriginalStr.substring(0, iconOriginalStr.length() - 1);
                } else {
                    iconStr = iconOriginalStr;
                }
                ImageLoaderUtil.loadimg(iconStr, viewHolder.iv_icon, R.drawable.grzx_repair_small);
            }

            // An empty content or time leaves the view's earlier text in place on a recycled row.
            if (!TextUtils.isEmpty(dataBean.getRepaircontent())) {
                viewHolder.tv_content.setText(dataBean.getRepaircontent());
            }
            if (!TextUtils.isEmpty(dataBean.getCreattime())) {
                viewHolder.tv_time.setText(dataBean.getCreattime());
            }

            // The type label comes from the fragment's repairType and not from the record, so
            // every row shows the same label.
            if ("1".equals(repairType)) {
                viewHolder.tv_type.setText("公共设施");
            } else if ("2".equals(repairType)) {
                viewHolder.tv_type.setText("私人设施");
            }

            // The id is final so the anonymous listener can capture it. The listener is replaced
            // on every bind, so a recycled row opens its current record.
            final String repairId = dataBean.getRepairid();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToRepairDetail(repairId);
                }
            });

            return convertView;
        }
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_status;
        TextView tv_type;
        TextView tv_content;
        TextView tv_time;
    }

    /**
     * The detail screen gets the record id under the extra "repairid" and is started through the
     * stored context.
     */
    private void jumpToRepairDetail(String repairId) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        intent.putExtra("repairid", repairId);
        context.startActivity(intent);
    }
}
