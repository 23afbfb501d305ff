/*
 * Shows one repair order and lets the user take, complete or cancel it. initData reads the status
 * "type" and the "repairId" from the Intent and requests the detail, whose reply dealData uses to
 * fill the texts and the image grid. Meanwhile onCreate sets the title, its take-order action and
 * the button panel from that intent status. Every action goes through dealOrder, which stores the
 * command in a field and posts it under REQUEST_SUCCESS_ONE, so MyHandler can tell a take-order
 * reply from a complete or cancel. A taken order sets isReceiveOrder for the back paths; a
 * completed or cancelled one sets RESULT_CODE and finishes.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyCenterRepairOrderDetail;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonRepairDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.nav_tv_right)
    private TextView tvRight;
    @ViewInject(R.id.tv_repair_time)
    private TextView tvRepairTime;
    @ViewInject(R.id.tv_repair_faiilty)
    private TextView tvRepairFac;  //报修类型
    @ViewInject(R.id.tv_repair_reason)
    private TextView tvRepairResson;
    @ViewInject(R.id.ll_person_repair)
    LinearLayout ll_person_repair;
    @ViewInject(R.id.gv_repair)
    GridView gv_repair;
    /**
     * Reads the data field on each call, so it sees the image list dealData stores.
     */
    RepairGvAdapter mAdapter;
    @ViewInject(R.id.btn_repair_has)
    Button btn_repair_has;//维修完成
    @ViewInject(R.id.btn_repair_no)
    Button btn_repair_no;//取消维修
    @ViewInject(R.id.tv_repair_type)
    TextView tv_repair_type;
    String type;
    private String repairId;
    /**
     * Image URLs for the grid, replaced by dealData; getCount treats null as zero images.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Set only after a successful take-order reply; onBackPressed and the nav back listener both
     * read it.
     */
    private boolean isReceiveOrder = false;//是否接单了 ，没有接单不刷新数据，否则刷新；
    /**
     * Set after a successful complete or cancel, just before this screen finishes.
     */
    public static final int RESULT_CODE = 2000;
    public static final int RESULT_CODE_ORDER_TAKEN = 3000;//已接单，返回后刷新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_repair_detail);
        ViewUtils.inject(this);

        // initData must run first because it sets type, which the branches below read. The detail
        // request it starts answers later through MyHandler.
        initData();
        // Only type "1" gets the take-order action in the title, and only "3" shows the
        // complete/cancel panel. A type other than "1", "2" or "3" sets neither the title nor the
        // label here.
        if ("1".equals(type)) {
            tv_repair_type.setText("待维修");
            initNavigationTitleAndRightTV("报修详情", true, "接单", new OnClickRightTV() {
                @Override
                public void click() {
                    // Command "3" means take the order. The ResultCode.REQUEST_SUCCESS_ONE reply branch tests for this same
                    // string.
                    dealOrder("3");
                }
            });
        } else if ("2".equals(type)) {
            tv_repair_type.setText("已维修");
            initNavigationTitle("报修详情", true);
        } else if ("3".equals(type)) {
            tv_repair_type.setText("维修中");
            initNavigationTitle("报修详情", true);
            ll_person_repair.setVisibility(View.VISIBLE);
        }

        mAdapter = new RepairGvAdapter();
        gv_repair.setAdapter(mAdapter);

        // The title back icon does not go through onBackPressed, so it repeats the same
        // isReceiveOrder check itself.
        ImageView backView = (ImageView) findViewById(R.id.nav_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReceiveOrder) {
                    setResult(RESULT_CODE_ORDER_TAKEN);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        repairId = getIntent().getStringExtra("repairId");
        requestData(ResultCode.REQUEST_SUCCESS);

    }

    /**
     * Commands are "3" take, "2" complete and "1" cancel, sent from the title action and onClick.
     * Each is a digit, so Integer.parseInt for flag does not throw for these callers.
     */
    private void dealOrder(String command) {
        flag = Integer.parseInt(command);
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("command", command);
        params.addBodyParameter("repairid", repairId);
        // The command is kept so the ResultCode.REQUEST_SUCCESS_ONE reply can tell a take-order apart from a complete or
        // cancel.
        this.command = command;
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.REPAIR_START, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    /**
     * reuestcode becomes the what of the reply message; initData passes REQUEST_SUCCESS, so
     * MyHandler hands the reply to dealData.
     */
    private void requestData(int reuestcode) {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("repairid", repairId);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.LIFE_SYSTEM_REPAIR_DETAIL, loadDialog, reuestcode);
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        MyCenterRepairOrderDetail bean = JsonDealUtil.fromJson(jsonString, MyCenterRepairOrderDetail.class);
        String code = bean.getCode();
        String msg = bean.getMsg();
        // A code of "0" is a failure and gets a fixed toast; the fields keep their layout text.
        if (code.equals("0")) {
            ToastUtil.toast(this, "获取保修详情失败");
        } else {// 非0代表成功
            // This sets the data field the grid reads. The local data declared next shadows it for
            // the rest of the block, so notifyDataSetChanged draws the list stored here.
            data = bean.getData().getImgarr();
            MyCenterRepairOrderDetail.DataBean data = bean.getData();
            tvRepairTime.setText("报修时间：" + data.getCreattime());
            String repairTypeStr = null;
            // Type "1" is a public facility and "2" a private one; any other value leaves
            // repairTypeStr null.
            if ("1".equals(data.getRepairtype())) {
                repairTypeStr = "公共设施";
            } else if ("2".equals(data.getRepairtype())) {
                repairTypeStr = "私人设施";
            }
            tvRepairFac.setText("报修类型：" + repairTypeStr);
            tvRepairResson.setText(data.getRepaircontent());
            mAdapter.notifyDataSetChanged();
            // The buttons are wired here only when the server status is "3", while the panel that
            // holds them is shown from the intent type (or both once the order is taken here).
            if (data.getRepairstatus().equals("3")) {
                btn_repair_has.setOnClickListener(this);
                btn_repair_no.setOnClickListener(this);
            }

        }
    }

    /**
     * Grid of the order's image URLs. getItemId returns the position, and each cell loads its URL
     * into iv_dream with R.drawable.ic_default_adimage as the resource argument.
     */
    class RepairGvAdapter extends BaseAdapter {
        LayoutInflater inflater;

        RepairGvAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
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
            // No holder here: a recycled cell is reused, but iv_dream is looked up again on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gv_repair, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_dream);
            ImageLoaderUtil.loadimg(data.get(position), image, R.drawable.ic_default_adimage);
            return convertView;
        }
    }

    /**
     * Routes by what: REQUEST_SUCCESS_ONE is the reply to a dealOrder action, and REQUEST_SUCCESS
     * is the detail reply from requestData.
     */
    public class MyHandler extends Handler {
        WeakReference<PersonRepairDetailActivity> mActivity;

        MyHandler(PersonRepairDetailActivity activity) {
            mActivity = new WeakReference<PersonRepairDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonRepairDetailActivity activity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS_ONE:
                    String jsonString = (String) msg.obj;
                    boolean isFailed = JsonDealUtil.isResFailed(PersonRepairDetailActivity.this, jsonString, false);
                    // On failure only a take-order gets a toast here; a failed complete or cancel
                    // leaves the screen unchanged.
                    if (isFailed) {
                        if (command.equals("3")) {
                            ToastUtil.toast(PersonRepairDetailActivity.this, "接单失败");
                        }
                    } else {
                        // After the order is taken, the right-hand button is hidden so it cannot
                        // be sent twice. isReceiveOrder makes both back paths return RESULT_CODE_ORDER_TAKEN.
                        if (command.equals("3")) {
                            ToastUtil.toast(PersonRepairDetailActivity.this, "接单成功");
                            tv_repair_type.setText("维修中");
                            //接单成功 把title 的接单按钮隐藏，刷新请求不能返回
                            tvRight.setVisibility(View.GONE);
                            isReceiveOrder = true;
                            // 维修中：显示并接上完成、取消按钮
                            ll_person_repair.setVisibility(View.VISIBLE);
                            btn_repair_has.setOnClickListener(PersonRepairDetailActivity.this);
                            btn_repair_no.setOnClickListener(PersonRepairDetailActivity.this);

                        } else {
                            setResult(RESULT_CODE);
                            finish();
                        }
                    }
                    break;
                case ResultCode.REQUEST_SUCCESS:
                    jsonString = (String) msg.obj;
                    dealData(jsonString);
                    break;
            }
        }
    }

    /**
     * Both are written by dealOrder. command is read when the REQUEST_SUCCESS_ONE reply arrives,
     * so a reply is matched to whichever command was sent last.
     */
    private int flag;
    private String command;

    /**
     * Only the two panel buttons land here. They get this listener in dealData when the server
     * status is "3", or after a successful take-order. "2" completes, "1" cancels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repair_has:
                dealOrder("2");
                break;
            case R.id.btn_repair_no:
                dealOrder("1");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Once an order has been taken, back returns RESULT_CODE_ORDER_TAKEN so the list reloads.
        if (isReceiveOrder) {
            setResult(RESULT_CODE_ORDER_TAKEN);
            finish();
        } else {
            // Without a taken order, the default back runs and no result is set, so the list
            // screen changes nothing.
            super.onBackPressed();
        }
    }
}
