/*
 * Shows the cart being checked out, lets the user choose a receiver, a payment channel, a
 * receiving mode and whether to spend coins, then posts the order. onCreate reads the cart and any
 * receiver extras from the intent, and only when a cart arrived does initView fill the goods list
 * and the totals and attach the listeners that set payChannel, receiveMode and coinNum.
 * submitOnClick checks those fields, and submitOrderConfirm posts them on a RequestPostThread.
 * MyHandler passes the reply to getCallBackMsg, which opens the next screen and finishes this one.
 * For role "4", onActivityResult can replace the receiver address and name.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChoosePayMethodActivity;
import com.zenvitia.caoqiaocommunity.module.BuyCartInfoModule;
import com.zenvitia.caoqiaocommunity.module.OrderConfirmResponse;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ListViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description: 订单确认
 */
public class OrderConfirmActivity extends BaseActivity {
    /**
     * Keys for the intent extras that both actionStart overloads write and onCreate reads back.
     */
    private static final String CART_INFO_FOR_PAY_FLAG = "CART_INFO_FOR_PAY_FLAG";
    private static final String RECEIVER_NAME_FLAG = "RECEIVER_NAME_FLAG";
    private static final String RECEIVER_MOBILE_FLAG = "RECEIVER_MOBILE_FLAG";
    private static final String RECEIVER_ADDRESS_FLAG = "RECEIVER_ADDRESS_FLAG";
    /**
     * Passed to ChooseHouseActivity, but onActivityResult tests only the result code
     * RESULT_CODE_FOR_HOUSELIST, and it reads the address under ROOM_ADDRESS_FLAG.
     */
    public static final int REQUEST_CODE_FOR_HOUSELIST = 1407; //requestCode
    public static final int RESULT_CODE_FOR_HOUSELIST = 1408; //resultCode
    public static final String ROOM_ADDRESS_FLAG = "ROOM_ADDRESS_FLAG";
    @ViewInject(R.id.lv_goods_list_order_confirm)
    private ListView lvGoodsList;
    @ViewInject(R.id.ll_mall_orderconfirm_continer)
    private LinearLayout llContainer;
    @ViewInject(R.id.tv_total_money_order_confirm)
    private TextView tvTotalMoney;
    @ViewInject(R.id.tv_receiver_name_tel_order_confirm)
    private TextView tvReceiverName;
    @ViewInject(R.id.tv_receiver_address_order_confirm)
    private TextView tvReceiverAddress;
    @ViewInject(R.id.tv_coin_num_order_confirm)
    private TextView tvCoinNum;
    @ViewInject(R.id.tv_money_by_coin_order_confirm)
    private TextView tvMoneyByCoin;
    @ViewInject(R.id.tv_actual_money_order_confirm)
    private TextView tvActualMoney;
    @ViewInject(R.id.rb_goods_4_taking_order_confirm)
    private RadioButton rbGoodsForTaking; // 上门取件
    @ViewInject(R.id.rb_goods_2_site_order_confirm)
    private RadioButton rbGoodsOnDoor; // 送货上门
    @ViewInject(R.id.rb_pay_online_order_confirm)
    private RadioButton rbPayOnline; // 线上支付
    @ViewInject(R.id.rb_pay_face_2_face_order_confirm)
    private RadioButton rbPayOffline; // 门店支付
    @ViewInject(R.id.rg_paymethod_choose)
    private RadioGroup rgPayMethod; // 支付方式选择
    @ViewInject(R.id.rb_use_coin_order_confirm)
    private CheckBox rbUseCoin; // 使用金币
    /**
     * Created on the first initListView call and reused by later calls.
     */
    private GoodsAdapter goodsAdapter = null;
    private BuyCartInfoModule buyCartInfoModule = null;

    /**
     * "1" for online and "2" for in-store payment. Only the radio listeners set it, so it stays
     * null and submission is refused until one of the two is clicked.
     */
    private String payChannel; // 支付方式
    /**
     * "1" for delivery to the door and "2" for the pickup option. Like payChannel, it stays null
     * until a radio button is clicked.
     */
    private String receiveMode; // 收货方式
    /**
     * Sent as "coinnum". It holds either the whole coin balance or "0", so it is never empty after
     * construction.
     */
    private String coinNum = "0"; // 使用的金币数量，默认为0
    private String receiverName;
    private String receiverMobile; // 收货人姓名联系方式
    private String receiverAddress; // 收货人地址

    /**
     * 提交订单
     */
    @OnClick(R.id.tv_orderconfirm_commit)
    private void submitOnClick(View v) {
        // 检测收货地址，支付方式，收货方式是否已选择
        if (TextUtils.isEmpty(receiverAddress)) {
            // The address is checked first, so a missing address is reported even when payment and
            // receiving mode are also unset.
            ToastUtil.toast(context, "请选择收货地址");
        } else if (TextUtils.isEmpty(payChannel) || TextUtils.isEmpty(receiveMode) || TextUtils.isEmpty(coinNum)) {
            ToastUtil.toast(context, "请选择支付方式和收货方式");
        } else {
            submitOrderConfirm();
        }
    }

    /**
     * 选择收货信息
     */
    @OnClick(R.id.rl_choose_receiver_info)
    private void chooseAreaOnClick(View v) {
        // The cached role id picks the receiver flow. Role "4" picks a house and gets the result
        // back through onActivityResult. Role "5" opens FillInReceiveInfoActivity with the cart
        // and finishes this screen. Any other role does nothing on this click.
        if("4".equals(CacheUtils.getAppRoleId(context))) {
            // 跳转到选择房间号
            Intent intent = new Intent(OrderConfirmActivity.this, ChooseHouseActivity.class);
            intent.putExtra("flag", 2);
            startActivityForResult(intent, REQUEST_CODE_FOR_HOUSELIST);
        } else if ("5".equals(CacheUtils.getAppRoleId(context))) {
            // 跳转到填写收货人地址
            FillInReceiveInfoActivity.actionStart(context, buyCartInfoModule);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        ViewUtils.inject(this);
        initNavigationTitle("订单确认", true);

        // With the two-argument actionStart, the three receiver strings are null here.
        buyCartInfoModule = getIntent().getParcelableExtra(CART_INFO_FOR_PAY_FLAG);
        receiverName = getIntent().getStringExtra(RECEIVER_NAME_FLAG);
        receiverMobile = getIntent().getStringExtra(RECEIVER_MOBILE_FLAG);
        receiverAddress = getIntent().getStringExtra(RECEIVER_ADDRESS_FLAG);
        // Without a cart, no list, totals or listeners are set up.
        if(buyCartInfoModule != null) {
            initView();
        }
    }

    /**
     * 启动当前activity的方法
     */
    public static void actionStart(Context context, BuyCartInfoModule buyCartInfoModule) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(CART_INFO_FOR_PAY_FLAG, buyCartInfoModule);
        context.startActivity(intent);
    }

    /**
     * 启动当前Activity的方法，带收货人信息
     */
    public static void actionStart(Context context, BuyCartInfoModule buyCartInfoModule, String receiverName, String phoneNo, String address) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(CART_INFO_FOR_PAY_FLAG, buyCartInfoModule);
        intent.putExtra(RECEIVER_NAME_FLAG, receiverName);
        intent.putExtra(RECEIVER_MOBILE_FLAG, phoneNo);
        intent.putExtra(RECEIVER_ADDRESS_FLAG, address);
        context.startActivity(intent);
    }

    /**
     * Must run after ViewUtils.inject, because every view it touches is an injected field. It also
     * needs a non-null cart, since the adapter reads the cart list while it is constructed.
     */
    private void initView() {
        // 设置listview
        initListView();

        BuyCartInfoModule.DataBean dataBean = buyCartInfoModule.getData();
        if(dataBean != null) {
            //根据supportCoinPoint，决定是否显示金币框
            List<BuyCartInfoModule.DataBean.CartlBean> list = dataBean.getCartl();
            // The coin box follows the goods. A "1" shows it, and the first "0" hides it and stops
            // the loop. For example, flags "1","0","1" show the box, then hide it at the second
            // item, and the third is never read. Values other than "0" and "1" leave the
            // visibility unchanged.
            for (int i=0;i<list.size();i++) {
                BuyCartInfoModule.DataBean.CartlBean cartlBean = list.get(i);
                String isSupportCoin = cartlBean.getSupportCoinPoint(); // 是否支持金币，0：不支持，1：支持
                if ("0".equals(isSupportCoin)) {
                    llContainer.setVisibility(View.GONE);
                    break; // 有一件商品不支持金币就不显示金币框
                }else if ("1".equals(isSupportCoin)) {
                    llContainer.setVisibility(View.VISIBLE);
                }
            }

            // 判断角色
            if ("4".equals(CacheUtils.getAppRoleId(context))){
                // Role "4" displays the name and mobile from the cart data. It also copies the
                // cart's address into receiverAddress, which lets the address check in
                // submitOnClick pass without a house being chosen.
                String receiverNameAndMobile = "收货人："+ buyCartInfoModule.getData().getUserdisplayname() + " " + buyCartInfoModule.getData().getMobilenum();
                tvReceiverName.setText(receiverNameAndMobile); // 设置收货人姓名和联系方式
                String receiverAddressStr = "收货地址：" + buyCartInfoModule.getData().getReceiveaddress();
                tvReceiverAddress.setText(receiverAddressStr); // 设置收货人地址

                receiverAddress = buyCartInfoModule.getData().getReceiveaddress();
            } else {
                // Other roles display the receiver strings that came in the intent extras.
                String receiverNameAndMobile = "收货人："+ receiverName + " " + receiverMobile;
                tvReceiverName.setText(receiverNameAndMobile); // 设置收货人姓名和联系方式
                String receiverAddressStr = "收货地址：" + receiverAddress;
                tvReceiverAddress.setText(receiverAddressStr); // 设置收货人地址

                // In-store payment is hidden for these roles, so "1" is the only payChannel they
                // can select.
                rbPayOffline.setVisibility(View.GONE); // 隐藏门店支付方式
            }

            tvTotalMoney.setText("￥" + buyCartInfoModule.getData().getCarttotalamount()); // 设置商品总金额
            tvCoinNum.setText(buyCartInfoModule.getData().getCoinpoint()); // 设置金币余额

            // Float.parseFloat requires the coin cash value to be a numeric string. The same value
            // is captured by the checkbox listener for later recalculation.
            final float moneyByCoin = Float.parseFloat(buyCartInfoModule.getData().getCoincashpoint()); // 获取使用金币的等值金额
            tvMoneyByCoin.setText("-" + moneyByCoin);
            // The first amount shown depends on the checkbox's state when the view is built.
            tvActualMoney.setText("￥" + getActualMoney(moneyByCoin));

            // Each toggle updates coinNum and recomputes the amount shown, so the amount and the
            // coins to be sent stay in step.
            rbUseCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbUseCoin.isChecked()) {
                        // When coins are used, the whole balance is spent, not a chosen part of
                        // it.
                        coinNum = buyCartInfoModule.getData().getCoinpoint(); // 获取用户使用的金币数
                        if (TextUtils.isEmpty(coinNum)){
                            coinNum = "0";
                        }
                    } else {
                        coinNum = "0";
                    }
                    tvActualMoney.setText("￥" + getActualMoney(moneyByCoin));
                }
            });
            // 选择线上支付
            rbPayOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isChecked guard means a click that leaves the button unchecked does not
                    // change payChannel.
                    if (rbPayOnline.isChecked()) {
                        payChannel = "1";
                    }
                }
            });
            // 选择门店支付
            rbPayOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbPayOffline.isChecked()) {
                        payChannel = "2";
                    }
                }
            });
            // 选择送货上门
            rbGoodsOnDoor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbGoodsOnDoor.isChecked()) {
                        receiveMode = "1";
                    }
                }
            });
            // 选择上门取件
            rbGoodsForTaking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rbGoodsForTaking.isChecked()) {
                        receiveMode = "2";
                    }
                }
            });
        }
    }

    /**
     * 获取实付金额
     * @param moneyByCoin 用金币可抵扣的金额
     * @return 实付金额
     */
    private String getActualMoney(float moneyByCoin) {
        // When coins are used, the coin value is subtracted as floats. For example, a total of
        // "100" and a coin value of 5.5 give "94.5". When coins are not used, the total string is
        // returned unchanged.
        String actualMoney;
        if(rbUseCoin.isChecked()) {
            float actualMoneyFloat =  Float.parseFloat(buyCartInfoModule.getData().getCarttotalamount()) - moneyByCoin;
            actualMoney = Float.toString(actualMoneyFloat);
        } else {
            actualMoney = buyCartInfoModule.getData().getCarttotalamount();
        }
        return actualMoney;
    }

    // 设置GoodsListView
    private void initListView() {
        // The adapter is bound to the cart list once. Later calls only ask it to redraw the rows.
        if (null == goodsAdapter) {
            goodsAdapter = new GoodsAdapter();
            lvGoodsList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
        // Called after the adapter is attached, so the list already has rows to size itself by.
        ListViewUtils.setListViewHeightBasedOnChildren(lvGoodsList);
    }

    /**
     * 提交订单
     */
    private void submitOrderConfirm() {
        // A new handler is made for each submit. It holds only a weak reference to this activity.
        MyHandler mHandler = new MyHandler(OrderConfirmActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("receiveaddress", receiverAddress);
        params.addBodyParameter("paychannel", payChannel);
        params.addBodyParameter("receivmode", receiveMode);
        // orderinfo is a comma-joined list of "cartid$count" entries. For example, carts 12 with
        // count 2 and 15 with count 1 give "12$2,15$1".
        StringBuilder sb = new StringBuilder();
        List<BuyCartInfoModule.DataBean.CartlBean> data = buyCartInfoModule.getData().getCartl();
        for (int i=0; i<data.size(); i++) {
            if(i != 0) {
                sb.append(",");
            }
            sb.append(data.get(i).getCartid()).append("$").append(data.get(i).getGoodscount());
        }
        String orderInfo = sb.toString();
        params.addBodyParameter("orderinfo", orderInfo);
        params.addBodyParameter("coinnum", coinNum);

        // 判断角色
        if ("4".equals(CacheUtils.getAppRoleId(context))){
            // For role "4", the name picked in ChooseHouseActivity wins and the cart's display
            // name is the fallback. The mobile number always comes from the cart.
            if (!TextUtils.isEmpty(receiverName))
                params.addBodyParameter("receivename", receiverName); // 收货人姓名
            else
                params.addBodyParameter("receivename", buyCartInfoModule.getData().getUserdisplayname()); // 收货人姓名
            params.addBodyParameter("mobile", buyCartInfoModule.getData().getMobilenum()); // 收货人电话
        } else {
            // Other roles send the name and mobile received through the intent extras.
            params.addBodyParameter("receivename", receiverName); // 收货人姓名
            params.addBodyParameter("mobile", receiverMobile); // 收货人电话
        }

        // The handler acts only on messages whose what equals REQUEST_SUCCESS, and it reads
        // msg.obj as the JSON string.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SUBMIT_ORDER, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void getCallBackMsg(String jsonString) {
        // An empty reply is ignored without any toast.
        if (!TextUtils.isEmpty(jsonString)) {
            OrderConfirmResponse orderConfirmResponse = JsonDealUtil.fromJson(jsonString, OrderConfirmResponse.class);
            // A reply is taken as success only when the parsed code is "1". A null parse result or
            // any other code shows the failure toast.
            if (orderConfirmResponse != null && orderConfirmResponse.getCode().equals("1")) { // 提交成功
                /**
                 * 线上支付跳转到选择支付方式页面，门店支付跳转到下单成功页面
                 */
                rgPayMethod.setEnabled(false);

                OrderConfirmResponse.DataBean dataBean = orderConfirmResponse.getData();

                // If the reply carries no data, there is no navigation, no toast and no finish,
                // and the screen stays open.
                if(dataBean != null) {
                    String orderId = dataBean.getOrderid(); // 获取到订单id
                    // The next screen depends on the radio buttons, not on payChannel. Online
                    // payment opens ChoosePayMethodActivity with the order id and type "1".
                    // In-store payment opens OrderSuccessActivity. If neither is checked, the code
                    // only shows the toast and finishes.
                    if (rbPayOnline.isChecked() && !rbPayOffline.isChecked()) {
                        Intent intent = new Intent(context, ChoosePayMethodActivity.class);
                        intent.putExtra("PAY_INFO_FLAG", orderId);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if (!rbPayOnline.isChecked() && rbPayOffline.isChecked()) {
                        // 门店支付 跳转页面
                        Intent intent = new Intent(context, OrderSuccessActivity.class);
                        startActivity(intent);
                    }

                    ToastUtil.toast(this, "订单提交成功！");

                    // The screen finishes after the next screen has started, so going back does
                    // not return to this order form.
                    finish();
                }
            } else {
                ToastUtil.toast(this, "订单提交失败！");
            }
        }
    }


    // 更新界面时做传值操作
    public static class MyHandler extends Handler {
        /**
         * Because the reference is weak, a reply that arrives after the activity has been
         * collected is dropped rather than keeping the activity alive.
         */
        WeakReference<OrderConfirmActivity> mActivity;

        MyHandler(OrderConfirmActivity activity) {
            mActivity = new WeakReference<OrderConfirmActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderConfirmActivity orderConfirmActivity = mActivity.get();
            if (orderConfirmActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    orderConfirmActivity.getCallBackMsg((String)msg.obj);
                    break;
            }
        }
    }

    /**
     * 从ChooseHouseActivity 接收收货地址和收货人姓名
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 接收的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, and data is read directly. The name comes from the
        // "displayname" extra, while the mobile number stays the cart's.
        if (resultCode == RESULT_CODE_FOR_HOUSELIST) {
            // 取出房间号
            receiverAddress = data.getStringExtra(ROOM_ADDRESS_FLAG);
            receiverName = data.getStringExtra("displayname");
            String receiverAddressStr = "收货地址：" + receiverAddress;
            tvReceiverAddress.setText(receiverAddressStr); // 设置收货人地址
            String receiverNameStr = "收货人："+ receiverName + " " + buyCartInfoModule.getData().getMobilenum();
            tvReceiverName.setText(receiverNameStr); // 设置收货人姓名和联系方式
        }
    }

    // 商品控件
    static class ViewHolder {
        /**
         * Each row's child views are stored on the row through setTag, so a recycled row skips the
         * findViewById lookups.
         */
        TextView goodsName;
        TextView goodsPriceAndCount; // 商品价格、数量
        ImageView icon;
    }

    // 商品listview 适配器
    private class GoodsAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);
        /**
         * Field initializers run once, when initListView constructs the adapter. The list it
         * captures is the cart list at that moment.
         */
        List<BuyCartInfoModule.DataBean.CartlBean> cartGoodsListData = buyCartInfoModule.getData().getCartl();

        @Override
        public int getCount() {
            return cartGoodsListData.size();
        }

        @Override
        public Object getItem(int position) {
            return cartGoodsListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its holder attached only when there is no recycled view to
            // reuse.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_order_confirm_goods_item, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon_order_confirm_item);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name_order_confirm_item);
                viewHolder.goodsPriceAndCount = (TextView) convertView.findViewById(R.id.tv_goods_price_count_order_confirm_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 获取到商品信息模块的内容
            BuyCartInfoModule.DataBean.CartlBean goods = cartGoodsListData.get(position);
            //设置商品图片
            ImageLoaderUtil.loadimg(goods.getGoodsiconimg(), viewHolder.icon, 0);
            // 设置商品信息
            String goodsCount = goods.getGoodscount(); // 商品数量
            String activityPrice = goods.getActivityprice(); // (带有活动的)商品价格
            String goodsPrice = goods.getGoodsprice(); // （不带有活动的）商品价格
            String textStr;
            // A non-empty activity price takes precedence over the regular price. For example,
            // activity price "8.8" with count "3" shows "￥8.8 x 3".
            if (!TextUtils.isEmpty(activityPrice)){
                textStr = "￥" + activityPrice + " x " + goodsCount;
            }else {
                textStr = "￥" + goodsPrice + " x " + goodsCount;
            }
            viewHolder.goodsName.setText(goods.getGoodsname());
            viewHolder.goodsPriceAndCount.setText(textStr);

            return convertView;
        }
    }
}
