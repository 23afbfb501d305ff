/*
 * Shows one delivery order for a courier and lets them take it or confirm it. The order bean,
 * status code and order id all come from the launching Intent. initData fills the header views and
 * the item list that ProdAdapter draws. Status "5" puts a take-order action in the title bar, and
 * status "12" wires the bottom button to the confirm action. Both actions post to
 * UrlConstants.ORDER2 with a different command and request code. MyHandler routes the reply on
 * msg.what, shows a toast and, on success, sets Configs.CONVERT_RECEIVEGOODS_PERDELIEVER to 1 and
 * closes the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyCenterDelieverList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ListViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonDeliveryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These annotated views are null until ViewUtils.inject runs in onCreate, so nothing may touch
     * them before that call.
     */
    @ViewInject(R.id.tv_delivery_number)
    private TextView tvOrdNum;
    @ViewInject(R.id.tv_delivery_detail_addr)
    private TextView tvAddr;
    @ViewInject(R.id.tv_delivery_detail_num1)
    private TextView tvPhoneNum;
    @ViewInject(R.id.tv_delivery_recperson)
    private TextView tvRecPerson;
    @ViewInject(R.id.tv_paydetail_del_method)
    private TextView tvDelMethod;
    @ViewInject(R.id.tv_paydetail_method)
    private TextView tvPayMethod;
    @ViewInject(R.id.tv_paydetail_money)
    private TextView tvPayMoney;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.tv_delivery_type)
    TextView tv_delivery_type;
    @ViewInject(R.id.btn_delivery_ok)
    Button btn_delivery_ok;
    /**
     * Created in onCreate only after initData has replaced goodsList, because the adapter reads
     * that field directly.
     */
    ProdAdapter adapter;
    private String type;
    /**
     * Deserialized from the "data1" extra; every header value and the item list are read from it.
     */
    private MyCenterDelieverList.DataBean data;
    /**
     * Sent as the order id in both requests; it comes from the separate "orderid" extra, not from
     * the bean.
     */
    private String orderid;
    /**
     * The starting empty list is replaced in initData by the bean's own order details list.
     */
    private List<MyCenterDelieverList.DataBean.OrderdetailsBean> goodsList = new ArrayList<>();
    private MyCenterDelieverList.DataBean.UserinfoBean userInfo = new MyCenterDelieverList.DataBean.UserinfoBean();
    /**
     * Used both as the request code passed to RequestPostThread and as the msg.what case label in
     * MyHandler.
     */
    private static final int ORDERTYPE_RECEIVEGOODS = ResultCode.REQUEST_SUCCESS_ONE;//接单请求
    /**
     * Java requires switch case labels to be distinct constants, so these two ResultCode values
     * must differ for MyHandler to compile.
     */
    private static final int ORDERTYPE_RECEIVEGOODS_COMFIRM = ResultCode.REQUEST_SUCCESS;//确认请求


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: the layout is set, then the views are injected, then initData
        // fills them, and only then is the status read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_delivery_detail);
        ViewUtils.inject(this);

        initData();
        // type holds the status code taken from the Intent in initData. Any value other than "5",
        // "3", "4" or "12" falls to the unknown-status branch.
        if ("5".equals(type)) {
            initNavigationTitleAndRightTV("订单详情", true, "接单", new OnClickRightTV() {
                @Override
                public void click() {
                    receiverOrder();

                }
            });
            tv_delivery_type.setText("待配送 ");
            btn_delivery_ok.setVisibility(View.VISIBLE);
        } else if ("3".equals(type)) {

            initNavigationTitle("订单详情", true);
            tv_delivery_type.setText("待收货");

        } else if ("4".equals(type)) {

            initNavigationTitle("订单详情", true);
            tv_delivery_type.setText("已取消");

        } else if ("12".equals(type)) {
            initNavigationTitle("订单详情", true);
            tv_delivery_type.setText("配送中");
            // With status "12", this activity becomes the button's listener, so a tap goes through
            // onClick to confirmReceive.
            btn_delivery_ok.setVisibility(View.VISIBLE);
            btn_delivery_ok.setOnClickListener(this);

        } else {
            initNavigationTitle("订单详情", true);
            tv_delivery_type.setText("配送状态未知");

        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


            }
        });

        adapter = new ProdAdapter();
        listView.setAdapter(adapter);
        // Runs after setAdapter so that the adapter's rows are available when the list height is
        // set.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);


    }

    //接单
    private void receiverOrder() {
        // Each request gets a new handler holding only a weak reference to this activity. The
        // reply comes back as msg.what ORDERTYPE_RECEIVEGOODS.
        MyHandler mHandler = new MyHandler(PersonDeliveryDetailActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderid);
        // Command "1" marks a take-order request. confirmReceive posts to the same URL with an
        // empty command.
        params.addBodyParameter("command", "1");
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler,
                UrlConstants.ORDER2, loadDialog,
                ORDERTYPE_RECEIVEGOODS);
        requestPostThread.excute();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // If the "data1" extra is missing, the cast yields null and the next line throws a
        // NullPointerException.
        data = (MyCenterDelieverList.DataBean) intent.getSerializableExtra("data1");
        // The adapter built later in onCreate reads this list, so it must be assigned before that
        // point.
        goodsList = data.getOrderdetails();
        userInfo = data.getUserinfo();

        orderid = intent.getStringExtra("orderid");
        data.getReceivaddress();
        data.getOrderid();
        tvOrdNum.setText("订单号：" + data.getOrdercode());
        tvAddr.setText(data.getReceivaddress());
        tvPhoneNum.setText(userInfo.getMobilenum());
        tvRecPerson.setText("收货人：" + userInfo.getUsername());
     /*   接单方式
            1.送货上门
        2.商店自取*/
        String recMode = data.getReceivmode();
        /*支付方式
        1.在线支付
        2.货到付款*/
        String paymode = data.getPaychannel();

        // A receive mode other than "1" or "2" leaves the TextView showing whatever the layout
        // gave it. The same holds for the pay mode below.
        if ("1".equals(recMode)) {
            tvDelMethod.setText("送货上门");
        } else if ("2".equals(recMode)) {
            tvDelMethod.setText("商店自取");
        }
        if ("1".equals(paymode)) {
            tvPayMethod.setText("在线支付");
        } else if ("2".equals(paymode)) {
            tvPayMethod.setText("货到付款");
        }

        // The total price string is shown exactly as stored in the bean, with no currency sign or
        // formatting.
        tvPayMoney.setText(data.getTotalprice());

    }


    @Override
    public void onClick(View v) {
        // Only btn_delivery_ok is handled. Its listener is set only for status "12".
        switch (v.getId()) {
            case R.id.btn_delivery_ok:
                confirmReceive();
                break;
            default:
                break;
        }
    }

    private void confirmReceive() {
        MyHandler mHandler = new MyHandler(PersonDeliveryDetailActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderid);
        // The empty command separates a confirm request from a take-order request, which sends
        // "1". The reply arrives as ORDERTYPE_RECEIVEGOODS_COMFIRM.
        params.addBodyParameter("command", "");
        RequestPostThread requestPostThread = new RequestPostThread(context,
                params, mHandler,
                UrlConstants.ORDER2, loadDialog,
                ORDERTYPE_RECEIVEGOODS_COMFIRM);
        requestPostThread.excute();
    }

    /**
     * Caches the four child views of one item row so a recycled row needs no findViewById lookups.
     */
    static class ViewHolder {

        TextView tv_delivery_detail_name;
        TextView tv_delivery_detail_price;
        TextView tv_delivery_detail_num;
        ImageView iv_delivery_detail_item;
    }

    /**
     * Draws goodsList rows from the outer activity's field. The row count is the current size of
     * that list.
     */
    class ProdAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {

            return goodsList.get(position);
        }

        @Override
        public long getItemId(int arg0) {

            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A null convertView means no row is available to reuse, so one is inflated and tagged
            // with its holder. Otherwise the holder is taken back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_delivery_detail, parent, false);
                viewHolder.tv_delivery_detail_name = (TextView)
                        convertView.findViewById(R.id.tv_delivery_detail_name_item);
                viewHolder.tv_delivery_detail_price = (TextView)
                        convertView.findViewById(R.id.tv_delivery_detail_price_item);
                viewHolder.tv_delivery_detail_num = (TextView)
                        convertView.findViewById(R.id.tv_delivery_detail_num_item);
                viewHolder.iv_delivery_detail_item = (ImageView)
                        convertView.findViewById(R.id.iv_delivery_detail_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyCenterDelieverList.DataBean.OrderdetailsBean
                    obj = goodsList.get(position);
            viewHolder.tv_delivery_detail_name.setText(obj.getGoodsname());
            // For example, a price of "12.5" shows as "￥12.5" and a count of "3" shows as "x3".
            String price = "￥" + obj.getGoodsprice();
            viewHolder.tv_delivery_detail_price.setText(price);
            String count = "x" + obj.getGoodscount();
            viewHolder.tv_delivery_detail_num.setText(count);
            // ic_default_adimage is passed as the fallback image for the product picture.
            ImageLoaderUtil.loadimg(obj.getGoodsimg(), viewHolder.iv_delivery_detail_item,
                    R.drawable.ic_default_adimage);

            return convertView;
        }

    }

    /**
     * An inner class, so the case branches reach the activity through
     * PersonDeliveryDetailActivity.this to show toasts and finish.
     */
    public class MyHandler extends Handler {

        WeakReference<PersonDeliveryDetailActivity> mActivity;

        MyHandler(PersonDeliveryDetailActivity personDeliveryDetailActivity) {
            mActivity = new WeakReference<PersonDeliveryDetailActivity>(personDeliveryDetailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonDeliveryDetailActivity activity = mActivity.get();

            switch (msg.what) {
                case ORDERTYPE_RECEIVEGOODS:
                    String jsonString = (String) msg.obj;
                    // The raw JSON reply is judged by JsonDealUtil.isResFailed. Failure only shows
                    // a toast and keeps the screen open.
                    boolean isFailed = JsonDealUtil.isResFailed(PersonDeliveryDetailActivity.this, jsonString, false);
                    if (isFailed) {
                        ToastUtil.toast(PersonDeliveryDetailActivity.this, "接单失败");
                        break;
                    } else {
                        ToastUtil.toast(PersonDeliveryDetailActivity.this, "接单成功");
                        // On success the shared static flag is set to 1 before the activity
                        // finishes.
                        Configs.CONVERT_RECEIVEGOODS_PERDELIEVER = 1;
                        PersonDeliveryDetailActivity.this.finish();
                    }
                    break;
                case ORDERTYPE_RECEIVEGOODS_COMFIRM:
                    String confirmJsonString = (String) msg.obj;
                    boolean isConfirmFailed = JsonDealUtil.isResFailed(PersonDeliveryDetailActivity.this, confirmJsonString, false);
                    if (isConfirmFailed) {
                        ToastUtil.toast(PersonDeliveryDetailActivity.this, "确认失败");
                        break;
                    } else {
                        ToastUtil.toast(PersonDeliveryDetailActivity.this, "确认成功");
                        // A confirm success takes the same path as a take-order success: the flag
                        // is set to 1 and the screen closes.
                        Configs.CONVERT_RECEIVEGOODS_PERDELIEVER = 1;
                        PersonDeliveryDetailActivity.this.finish();
                    }
                    break;
                default:
                    break;

            }
        }
    }
}
