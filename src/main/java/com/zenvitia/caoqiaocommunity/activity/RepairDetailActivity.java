/*
 * Shows one repair request and lets the user cancel it. The repair id arrives as an intent extra,
 * and initData sends it to the detail endpoint. MyHandler receives the replies and tells them
 * apart by message code: the detail reply goes to dealData, which fills the text views, picks the
 * status text and hides the cancel button, and swaps in the image URL list that RepairGvAdapter
 * draws into the grid. The cancel button posts to a second endpoint, and a successful reply closes
 * the screen.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyCenterRepairDetail;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RepairDetailActivity extends BaseActivity {
    private static final String TAG = "RepairDetailActivity";
    /**
     * Intent extra key that actionStart writes and initData reads, so both sides must use this
     * same constant.
     */
    private static final String REPAIR_ID="repairid";
    @ViewInject(R.id.tv_redetail_reason)
    private TextView tvReason;
    @ViewInject(R.id.tv_redetail_statue)
    private TextView tvStatue;
    @ViewInject(R.id.tv_redetail_type)
    private TextView tvType;
    @ViewInject(R.id.tv_redetail_time)
    private TextView tvTime;
    @ViewInject(R.id.btn_cancel_repair)
    private Button btnCancel;
    @ViewInject(R.id.gv_repair)
    GridView gv_repair;
    RepairGvAdapter mAdapter;
    /**
     * The adapter reads this field on every call, so dealData can replace the list and call
     * notifyDataSetChanged to refresh the grid. It starts empty, so the grid shows nothing until a
     * detail reply arrives.
     */
    private List<String> imgList = new ArrayList<>();
    private String repairid;
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        // Starts the detail request. The reply reaches dealData through MyHandler, and dealData
        // uses the injected views and mAdapter.
        initData();
        ViewUtils.inject(this);
        initNavigationTitle("报修详情", true);
        mAdapter=new RepairGvAdapter();
        gv_repair.setAdapter(mAdapter);
    }

    private void initData() {
        repairid = getIntent().getStringExtra(REPAIR_ID);
        requestData();
    }
    /**
     * Builds the only launch intent shown here that carries the repair id which every request of
     * this screen sends.
     */
    public static void actionStart(Context context, String repairId) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        intent.putExtra(REPAIR_ID, repairId);
        context.startActivity(intent);
    }
    /**
     * Acts only when JsonDealUtil.isResFailed reports the reply as not failed. The reply is then
     * parsed into MyCenterRepairDetail, and its data object fills the grid and the three text
     * views.
     */
    private void dealData(String string) {
        if (!JsonDealUtil.isResFailed(this,string,true)) {
            MyCenterRepairDetail dataBean = JsonDealUtil.fromJson(string, MyCenterRepairDetail.class);
            MyCenterRepairDetail.DataBean data = dataBean.getData();
            // A null image array keeps the current list, which is empty at first, so getCount
            // never works on a null list.
            if (data.getImgarr() != null) {
                imgList = data.getImgarr();
            }
            mAdapter.notifyDataSetChanged();
            String time=data.getCreattime();
            String content=data.getRepaircontent();
            String statue=data.getRepairstatus();
            String type=data.getRepairtype();
            tvReason.setText(content);
            // Status "1" keeps the cancel button visible. "2", "3" and "4" hide it. Any other
            // value leaves both the status text and the button as the layout set them. For
            // example, status "3" shows the in-repair text and removes the button.
            if("1".equals(statue)){
                tvStatue.setText("报修状态：待维修");
            }else if("2".equals(statue)){
                tvStatue.setText("报修状态：已维修");
                btnCancel.setVisibility(View.GONE);
            }else if("3".equals(statue)){
                tvStatue.setText("报修状态：维修中");
                btnCancel.setVisibility(View.GONE);
            }else if("4".equals(statue)){
                tvStatue.setText("报修状态：已取消");
                btnCancel.setVisibility(View.GONE);
            }
            // Type "1" and "2" map to the two facility labels; any other value leaves tvType
            // untouched.
            if("1".equals(type)){
                tvType.setText("公共设施");
            }else if("2".equals(type)){
                tvType.setText("私人设施");
            }
            // The raw creattime string is shown after the label without any date formatting.
            String timeStr="报修时间："+time;
            tvTime.setText(timeStr);
        }
    }
    private void requestData() {
        RepairDetailActivity.MyHandler mHandler = new RepairDetailActivity.MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("repairid", repairid);
        // ResultCode.REQUEST_SUCCESS is the message code that MyHandler routes to dealData.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.LIFE_SYSTEM_REPAIR_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void cancelRepair(){
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("repairid", repairid);
        // REQUEST_SUCCESS_ONE lets the same handler switch tell the cancel reply apart from the
        // detail reply.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.LIFE_SYSTEM_CANCEL_REPAIR, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }
    @OnClick({R.id.btn_cancel_repair})
    private void click(View view){
       cancelRepair();
    }
    class RepairGvAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);
        @Override
        public int getCount() {
            return imgList.size();
        }
        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ImageView img = null;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_gv_repair, parent, false);
                img = (ImageView) view.findViewById(R.id.iv_dream);
            } else {
                view = convertView;
                img = (ImageView) convertView.findViewById(R.id.iv_dream);
            }
                ImageLoaderUtil.loadimg(imgList.get(position),img,R.drawable.ic_default_adimage);
            return view;
        }
    }
    public class MyHandler extends Handler {
        WeakReference<RepairDetailActivity> mActivity;
        MyHandler(RepairDetailActivity activity) {
            mActivity = new WeakReference<RepairDetailActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            RepairDetailActivity activity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS_ONE:
                    // On a failed cancel reply the user gets a toast and stays on the screen; on
                    // success the toast is followed by finish().
                    if (JsonDealUtil.isResFailed(RepairDetailActivity.this, (String) msg.obj, false)) {
                        ToastUtil.toast(RepairDetailActivity.this,"取消报修失败");
                    }else{
                        ToastUtil.toast(RepairDetailActivity.this,"取消报修成功");
                        finish();
                    }
                    break;
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
