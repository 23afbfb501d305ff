/*
 * Lists the current user's delivery orders page by page, with pull-down refresh and pull-up
 * loading, and opens a detail screen for a tapped row. onRefresh picks the page and requestData
 * posts it with the user and device ids. MyHandler hands the reply to dealData, which replaces or
 * extends the shared list according to isRefresh and advances pagenum. DeliveryAdapter reads the
 * list field on every call, so swapping the list object in dealData shows on the next
 * notifyDataSetChanged. A shared static flag checked in onResume forces a reload from the first
 * page.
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
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MyCenterDelieverList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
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

/**
 * 个人配送
 */
public class PersonDeliveryActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.listView)
    ListView listView;
    DeliveryAdapter adapter;
    @ViewInject(R.id.srl_swipyRefreshLayout)
    private SwipyRefreshLayout refresh;
    /**
     * Backing data for the adapter and the click handler; both index it by row position.
     */
    List<MyCenterDelieverList.DataBean> list = new ArrayList<>();
    private MyCenterDelieverList jsonBean;
    /**
     * Tells dealData whether the pending reply came from a top refresh, which replaces the list,
     * or a bottom load, which appends to it.
     */
    private boolean isRefresh = false;
    /**
     * Next page to request; 0 is the first page, and each successful reply adds one.
     */
    private int pagenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_delivery);
        ViewUtils.inject(this);
        initNavigationTitle("配送订单", true);
        refresh.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MyCenterDelieverList.DataBean dataBean = list.get(position);
                Intent intent = new Intent(context, PersonDeliveryDetailActivity.class);
                // Passes the whole row bean as data1, which compiles only because the bean type is
                // Serializable or Parcelable. Status, order code and order id are also sent as
                // separate extras.
                intent.putExtra("data1", dataBean);
                intent.putExtra("type", list.get(position).getOrderstatus());

                intent.putExtra("ordercode", dataBean.getOrdercode());
                intent.putExtra("orderid", dataBean.getOrderid());
                startActivity(intent);

            }
        });
        // The adapter is attached before the first request, so the first reply has a view to
        // notify.
        adapter = new DeliveryAdapter();
        listView.setAdapter(adapter);
        // 加载第一页
        onRefresh(SwipyRefreshLayoutDirection.TOP);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is 1, the list reloads from page 0 and the flag is reset to 0, so one
        // raised flag causes one reload.
        if (Configs.CONVERT_RECEIVEGOODS_PERDELIEVER == 1) {
            onRefresh(SwipyRefreshLayoutDirection.TOP);
            Configs.CONVERT_RECEIVEGOODS_PERDELIEVER = 0;
        }
    }

    //请求网络数据
    private void requestData(int page) {
        // A fresh handler for each request; each one passes REQUEST_SUCCESS replies to dealData.
        PersonDeliveryActivity.MyHandler mHandler = new PersonDeliveryActivity.MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // The page number is sent as a decimal string, such as "0" for the first page.
        params.addBodyParameter("pagenum", page + "");
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SEND_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull resets to page 0 and marks the reply for replacement; a bottom pull asks for
        // the current pagenum and marks the reply for appending.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pagenum = 0;
            requestData(pagenum);
            isRefresh = true;
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            requestData(pagenum);
            isRefresh = false;
        }
    }

    private void dealData(String jsonString) {
        // On failure the spinner stops and isRefresh is flipped. A failed top refresh turns true
        // into false and sets pagenum to 1; a failed bottom load turns false into true and leaves
        // pagenum unchanged.
        if (JsonDealUtil.isResFailed(this, jsonString, false)) {
            refresh.setRefreshing(false);
            isRefresh = !isRefresh;
            if (isRefresh) {
            } else {
                pagenum = 1;
            }
        } else {
            jsonBean = JsonDealUtil.fromJson(jsonString, MyCenterDelieverList.class);
            // A refresh swaps in the reply's own list object instead of copying into the old one;
            // the adapter and click handler read the field, so they follow the swap.
            if (isRefresh) {
                list.clear();
                list = jsonBean.getData();
            } else {
                List<MyCenterDelieverList.DataBean> tempList = jsonBean.getData();
                list.addAll(tempList);

            }
            // Advances after each success. For example, a top refresh requests page 0 and leaves
            // pagenum at 1, so the next bottom load asks for page 1.
            pagenum++;
            System.out.println(jsonString);
            adapter.notifyDataSetChanged();
            refresh.setRefreshing(false);
        }
    }


    class DeliveryAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        DeliveryAdapter() {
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
        public long getItemId(int arg0) {
            // Every row reports id 0; the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Inflates the row and caches its views only when no recycled view is given; recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_delivery, parent, false);
                viewHolder.tv_delivery_addr = (TextView) convertView.findViewById(R.id.tv_delivery_addr);
                viewHolder.tv_delivery_name_phone = (TextView) convertView.findViewById(R.id.tv_delivery_name_phone);
                viewHolder.tv_delivery_prod = (TextView) convertView.findViewById(R.id.tv_delivery_prod);
                viewHolder.tv_delivery_type = (TextView) convertView.findViewById(R.id.tv_delivery_type);
                viewHolder.tvPerName = (TextView) convertView.findViewById(R.id.tv_delivery_perName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyCenterDelieverList.DataBean obj = list.get(position);
            String perName = obj.getSendername();
            // The sender line is hidden when empty, so a recycled row does not keep another
            // order's sender.
            if (!TextUtils.isEmpty(perName)) {
                TextViewUtils.setTvText(viewHolder.tvPerName, perName);
                viewHolder.tvPerName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPerName.setVisibility(View.GONE);
            }


            MyCenterDelieverList.DataBean.UserinfoBean info = obj.getUserinfo();
            List<MyCenterDelieverList.DataBean.OrderdetailsBean> goods = obj.getOrderdetails();
            viewHolder.tv_delivery_addr.setText(obj.getReceivaddress());
            String userNameStr = info.getUsername();
            String phoneNumStr = info.getFamilyphonenum();
            String namePhone;
            // Shows "name:phone", or the bare name when the phone is empty.
            if (TextUtils.isEmpty(phoneNumStr)) {
                namePhone = userNameStr;
            } else {
                namePhone = userNameStr + ":" + phoneNumStr;
            }
            viewHolder.tv_delivery_name_phone.setText(namePhone);
            if (goods.size() != 0) {
                // Shows the first item's name and the number of order lines, so three lines
                // starting with Rice give "Rice：  x3". With no lines this text is not set here.
                String sizeStr = goods.get(0).getGoodsname() + "：  x" + obj.getOrderdetails().size();
                viewHolder.tv_delivery_prod.setText(sizeStr);

            }

            // Status codes are compared as strings, so a null status falls through to the unknown
            // label.
            if("5".equals(obj.getOrderstatus())){// 待配送
                viewHolder.tv_delivery_type.setText("待配送");
            }else if("3".equals(obj.getOrderstatus())){// 已配送，待收货
                viewHolder.tv_delivery_type.setText("待收货");
            } else if("4".equals(obj.getOrderstatus())){// 已取消
                viewHolder.tv_delivery_type.setText("已取消");
            } else if("12".equals(obj.getOrderstatus())){// 配送中
                viewHolder.tv_delivery_type.setText("配送中");
            }else{
                viewHolder.tv_delivery_type.setText("配送状态未知");
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views, so getView skips findViewById when a row is reused.
     */
    static class ViewHolder {
        TextView tv_delivery_addr,
                tv_delivery_name_phone,
                tv_delivery_prod,
                tv_delivery_type,
                tvPerName;
    }

    public class MyHandler extends Handler {

        WeakReference<PersonDeliveryActivity> mActivity;

        MyHandler(PersonDeliveryActivity personDeliveryActivity) {

            mActivity = new WeakReference<PersonDeliveryActivity>(personDeliveryActivity);
        }

        /**
         * Only REQUEST_SUCCESS is handled; dealData itself checks whether the reply failed.
         */
        public void handleMessage(Message msg) {
            PersonDeliveryActivity theActivity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
            }
        }
    }
}
