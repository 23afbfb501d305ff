/*
 * Loads the parking-fee entries for one family, lets the user select at most one row, and opens
 * ChooseParkingFeeActivity with that row's pfid. onCreate takes familyId from the intent and sends
 * one request. MyHandler passes a successful reply to initParkingInfoListDate, which stores the
 * rows in datas, resets mapCheck to false for each index and only then builds the adapter.
 * mapCheck is the shared selection state: getView paints it, row clicks change it, and click()
 * reads it to find the chosen entry.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifeChooseHouseModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeParkingInfoModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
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

/**
 * 缴费支付-停车费(列表)
 */
public class PayParkingCarFeeActivity extends BaseActivity {
    // 停车费条目的服务列表
    @ViewInject(R.id.lv_parking_info_list_parking_fee)
    private ListView lvParkingInfoList;
    // Adapter
    private ParkingInfoAdapter parkingInfoAdapter = null;
    // 停车费条目数据解析
    private MyLifeParkingInfoModule parkingInfoModule = null;
    // 记录点击position
    private Map<Integer,Boolean> mapCheck = new HashMap<Integer, Boolean>();
    private List<MyLifeChooseHouseModule.DataBean.CarfeeBean> carFeeList = new ArrayList<MyLifeChooseHouseModule.DataBean.CarfeeBean>();// 车辆费用的数组
    /**
     * Holds the same list object as parkingInfoModule.getData() after a load; click() looks up the
     * pfid here by selected index.
     */
    private List<MyLifeParkingInfoModule.DataBean> datas = new ArrayList<MyLifeParkingInfoModule.DataBean>();
    private String carStatue,familyId;// familyId由上个页面传入
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_parking_fee);
        ViewUtils.inject(this);
        initNavigationTitle("缴费支付", true);
        familyId = getIntent().getStringExtra("familyId");
        // The list is fetched once per activity creation; there is no refresh path.
        requestParkingInfoListData();
    }

    /**
     * 车位信息列表
     */
    private void requestParkingInfoListData() {
        MyHandler mHandler = new MyHandler(PayParkingCarFeeActivity.this);
        RequestParams params = new RequestParams();
        // Falls back to an empty user id when none is cached.
        params.addBodyParameter("userid", CacheUtils.getString(context, "userid", ""));
        params.addBodyParameter("familyid", familyId);
        // REQUEST_SUCCESS is the only message code passed, and MyHandler handles only that case.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.PAY_CAR_FEE, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * 停车费列表处理
     */
    private void initParkingInfoListDate(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            parkingInfoModule = JsonDealUtil.fromJson(jsonString, MyLifeParkingInfoModule.class);
            // A null parse or any code other than "1" is ignored silently, leaving the list
            // without an adapter.
            if (parkingInfoModule != null && parkingInfoModule.getCode().equals("1")) {
                if (null != parkingInfoModule.getData() && parkingInfoModule.getData().size() > 0) {
                    datas = parkingInfoModule.getData();
                    // Every index gets a false entry so that the Boolean unboxing in getView and
                    // click() always finds a value; for 3 rows the keys are 0, 1 and 2.
                    int len = parkingInfoModule.getData().size();
                    for (int i = 0; i < len; i++) {
                        mapCheck.put(i, false);
                    }
                    // The adapter is created only after non-empty data is present, so getCount
                    // never reads a null parkingInfoModule.
                    initParkingInfoListView();
                }
            }
        }
    }

    /**
     * 停车费信息列表初始化
     */
    private void initParkingInfoListView() {
        // The first load attaches the adapter; later calls only notify it.
        if (parkingInfoAdapter == null) {
            parkingInfoAdapter = new ParkingInfoAdapter();
            lvParkingInfoList.setAdapter(parkingInfoAdapter);
        } else {
            parkingInfoAdapter.notifyDataSetChanged();
        }
        // 计算ListView的高度
        ListViewUtils.setListViewHeightBasedOnChildren(lvParkingInfoList);
    }

    /**
     * 车位信息列表Adapter
     */
    private class ParkingInfoAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);

        ParkingInfoAdapter() {
        }

        @Override
        public int getCount() {
            // Reads through parkingInfoModule, which holds the same rows as datas.
            return parkingInfoModule.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return parkingInfoModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is given; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_pay_parking_fee_item, parent, false);
                viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name_parking_fee);
                viewHolder.tvHouseAddress = (TextView) convertView.findViewById(R.id.tv_house_address_parking_fee);
                viewHolder.tvParkingSite = (TextView) convertView.findViewById(R.id.tv_parking_site_parking_fee);
                viewHolder.tvDeadLine = (TextView) convertView.findViewById(R.id.tv_dead_line_parking_fee);
                viewHolder.tvIsNoPaid = (TextView) convertView.findViewById(R.id.tv_payparking_no);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyLifeParkingInfoModule.DataBean parkingInfo = parkingInfoModule.getData().get(position);
            String pfstatue = parkingInfo.getPfstatus();
            viewHolder.tvCompanyName.setText(parkingInfo.getPcname()); // 物业公司
            viewHolder.tvHouseAddress.setText(parkingInfo.getRoomaddress());// 房屋地址
            viewHolder.tvParkingSite.setText(parkingInfo.getCarno());// 车位号
            viewHolder.tvDeadLine.setText(parkingInfo.getPfendtime());// 截止日期
            // 缴费（1/0）：1（缴费）；0（欠费）
            if ("0".equals(pfstatue)) {
                viewHolder.tvIsNoPaid.setText("已欠费");
                viewHolder.tvIsNoPaid.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvIsNoPaid.setVisibility(View.GONE);
            }

            boolean check = mapCheck.get(position);
            if(check){
                // Both branches set the background, so a recycled row never keeps another row's
                // selection colour; 0xffffffff is opaque white.
                convertView.setBackgroundColor(getResources().getColor(R.color.orange));
            }else{
                convertView.setBackgroundColor(0xffffffff);
            }
            // A new listener is set on each bind so it captures this call's final position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = mapCheck.get(position);
                    // Keeps single selection: tapping an unselected row clears all rows and
                    // selects it, and tapping the selected row clears it. With row 1 selected,
                    // tapping row 2 leaves only 2 true.
                    if(!check){
                        for (int i=0;i<datas.size();i++){
                            mapCheck.put(i, false);
                        }
                        mapCheck.put(position, true);
                        notifyDataSetChanged();
                    }else{
                        mapCheck.put(position, false);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tvCompanyName, tvHouseAddress, tvParkingSite, tvDeadLine,tvIsNoPaid;
    }

    @OnClick(R.id.tv_choose_parking_fee)
    private void click(View view){
        String pfId = null;
        // Indices run from 0 to mapCheck.size() - 1 and the first true wins; the row click logic
        // leaves at most one true entry.
        for(int i=0;i<mapCheck.size();i++){
            boolean check = mapCheck.get(i);
            if(check){
                pfId = datas.get(i).getPfid();
                break;
            }
        }
        // Without a selected row no screen opens and a toast asks for a choice.
        if(null!=pfId){
            jumpToChooseParkingFee(String.valueOf(pfId));
        }else{
            ToastUtil.toast(this,"请至少选择一个停车费条目");
        }
    }

    /**
     * 跳到 选择停车费条目缴费页面
     */
    private void jumpToChooseParkingFee(String pfId) {
        // ChooseParkingFeeActivity's static actionStart builds and starts the intent.
        ChooseParkingFeeActivity.actionStart(context, pfId);
    }

    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because only this activity constructs MyHandler.
            PayParkingCarFeeActivity mActivity = (PayParkingCarFeeActivity) mActivityReference.get();
            if (mActivity == null) {
                return;
            }
            // Only the success code is handled, since the request passes no other code.
            switch (msg.what) {
                // 获取停车费条目列表成功
                case ResultCode.REQUEST_SUCCESS:
                    mActivity.initParkingInfoListDate((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
}
