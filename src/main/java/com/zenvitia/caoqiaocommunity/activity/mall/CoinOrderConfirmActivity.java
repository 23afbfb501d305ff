/*
 * Confirms an exchange order for one coin-priced goods item. It is started through actionShow with
 * the goods detail module and the receiver name, phone and address, and it shows these details
 * with the item in a one-row list. The user can replace the receiver details and must pick a
 * delivery mode. New receiver details come back through onActivityResult from one of two screens,
 * chosen by the cached app role id, and are stored in the three receiver fields. commitOrder posts
 * those fields with the goods id and deliverFlag, and MyHandler receives the result; on success it
 * opens MainActivity and closes this screen.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChooseHouseActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinGoodsDetailModule;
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

public class CoinOrderConfirmActivity extends BaseActivity {

    @ViewInject(R.id.rb_use_coin_coin_order_confirm)
    private CheckBox rbUseCoinOrderConfirm;

    @ViewInject(R.id.tv_money_by_coin_coin_order_confirm)
    private TextView  tvMoneyByCoin; //积分换算成的人民币金额

    @ViewInject(R.id.tv_coin_num_coin_order_confirm)
    private TextView  tvCoinNum;  //积分数额


    @ViewInject(R.id.rg_order_coin_order_confirm)
    private RadioGroup rgDeliverMethod;

    @ViewInject(R.id.tv_receiver_name_tel_coin_order_confirm)
    private TextView tvReceiverName;

    @ViewInject(R.id.tv_receiver_address_coin_order_confirm)
    private TextView tvReceiverAddress;

    @ViewInject(R.id.lv_goods_list_coin_order_confirm)
    private ListView goodsList;  //商品列表view

    /**
     * Receiver details start as the extras sent by actionShow and are replaced whenever a picker
     * screen returns RESULT_OK; commitOrder posts whatever they hold at submit time, without
     * checking them for emptiness.
     */
    private String receiverName = null;
    private String receiverPhone = null;
    private String receiverAddress = null;

    /**
     * Set once in initData from the intent's goods module. GoodsAdapter and commitOrder both read
     * it, so initData must run before the list is shown or an order is sent.
     */
    private MyCenterCoinGoodsDetailModule.DataBean.EgBean egBean;//商品详情数据
    /**
     * These keys name the extras sent by actionShow and also the extras the picker screens must
     * put in their result intents, because onActivityResult reads the same keys.
     */
    public static final String RECEIVER_NAME_FLAG          = "RECEIVER_NAME_FLAG";
    public static final String RECEIVER_PHONE_FLAG         = "RECEIVER_PHONE_FLAG";
    public static final String RECEIVER_ADDRESS_FLAG       = "RECEIVER_ADDRESS_FLAG";

    /**
     * Request codes let onActivityResult tell which picker returned; both cases then update the
     * receiver in the same way.
     */
    private static final int   FILL_IN_REQUEST_CODE        = 3000;
    private static final int   CHOOSE_HOUSE_REQUEST_CODE   = 4000;

    private static final String GOODS_INFO_FLAG            = "GOODS_INFO_FLAG";


    /**
     * Stays null until a delivery radio button is checked, and that blocks submission.
     * initListener maps the checked button to "1" or "2", and commitOrder posts the value as
     * rmode.
     */
    private String deliverFlag = null;  //配送方式

    //---------选择配送地址、提交订单---------
    @OnClick({R.id.rl_choose_area_coin_order_confirm,R.id.btn_submit_coin_order_confirm})
    private void submitOnClick(View view) {
        // The area row opens ChooseHouseActivity with extra flag 1 when the cached role id is "4",
        // or the fill-in form when it is "5"; for any other role the click does nothing. Submit
        // goes on to commitOrder only once a delivery mode is set.
        switch (view.getId()) {
            case R.id.rl_choose_area_coin_order_confirm:
                // 按用户角色决定收货信息的来源页面
                if ("4".equals(CacheUtils.getAppRoleId(context))){
                    Intent intent=new Intent(this,ChooseHouseActivity.class);
                    intent.putExtra("flag",1);
                    startActivityForResult(intent, CHOOSE_HOUSE_REQUEST_CODE);
                }else if ("5".equals(CacheUtils.getAppRoleId(context))){
                    Intent intent = new Intent(this, FillInReceiveInfoForCoinOrderActivity.class);
                    startActivityForResult(intent, FILL_IN_REQUEST_CODE);
                }
                break;
            case R.id.btn_submit_coin_order_confirm:
                if (TextUtils.isEmpty(deliverFlag)) {
                    ToastUtil.toast(context, "请选择配送方式");
                    return;
                }

                commitOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_order_confirm);

        // Views must be injected here, before initData and initListener touch the annotated
        // fields, or those fields are still null.
        ViewUtils.inject(this);

        initNavigationTitle("订单确认", true);

        initData();

        initListener();
    }

    /**
     * Puts the goods module in as a Serializable extra and the three receiver strings under the
     * keys initData reads, then starts this screen from the given context.
     */
    public static void actionShow(Context context, MyCenterCoinGoodsDetailModule dataBean, String receiverName, String receiverPhone, String receiverAddress) {
        Intent intent = new Intent(context, CoinOrderConfirmActivity.class);
        intent.putExtra(GOODS_INFO_FLAG, dataBean);
        intent.putExtra(RECEIVER_NAME_FLAG, receiverName);
        intent.putExtra(RECEIVER_PHONE_FLAG, receiverPhone);
        intent.putExtra(RECEIVER_ADDRESS_FLAG, receiverAddress);
        context.startActivity(intent);
    }

    /**
     * Only the two listed radio button ids change deliverFlag; any other checked id leaves the
     * previous value in place.
     */
    private void initListener() {
        rgDeliverMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_goods_2_site_coin_order_confirm:
                        deliverFlag = "1";
                        break;
                    case R.id.rb_goods_4_taking_coin_order_confirm:
                        deliverFlag = "2";
                        break;
                }
            }
        });
    }

    /**
     * Reads the extras written by actionShow. The goods module extra is required, because its data
     * and eg bean are used with no null check. A missing receiver string extra is joined into the
     * label as the text "null".
     */
    private void initData() {
        Intent intent = getIntent();
        MyCenterCoinGoodsDetailModule dataBeanTotal = (MyCenterCoinGoodsDetailModule) intent.getSerializableExtra(GOODS_INFO_FLAG);
        receiverName = intent.getStringExtra(RECEIVER_NAME_FLAG);
        receiverPhone = intent.getStringExtra(RECEIVER_PHONE_FLAG);
        receiverAddress = intent.getStringExtra(RECEIVER_ADDRESS_FLAG);

        MyCenterCoinGoodsDetailModule.DataBean dataBean = dataBeanTotal.getData();
        egBean = dataBean.getEg();

        String receiverInfoStr = "收货人：" + receiverName + "   " + receiverPhone;
        tvReceiverName.setText(receiverInfoStr);

        String addressStr = "收货地址：" + receiverAddress;
        tvReceiverAddress.setText(addressStr);

        // The coin point total from the module data is shown as is, while the money text comes
        // from the item's coinnum.
        tvCoinNum.setText(dataBean.getCoinpoint());

        // The coin option is forced on and made unclickable, so the user cannot turn coin payment
        // off.
        rbUseCoinOrderConfirm.setChecked(true);
        rbUseCoinOrderConfirm.setClickable(false);
        tvMoneyByCoin.setText(egBean.getCoinnum());

        GoodsAdapter adapter = new GoodsAdapter();
        goodsList.setAdapter(adapter);
    }

    //界面跳转返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes read the same three keys, and only on RESULT_OK, so a cancelled
        // picker leaves the earlier receiver details and labels unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FILL_IN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    receiverName = data.getStringExtra(RECEIVER_NAME_FLAG);
                    receiverPhone = data.getStringExtra(RECEIVER_PHONE_FLAG);
                    receiverAddress = data.getStringExtra(RECEIVER_ADDRESS_FLAG);

                    String receiverInfoStr = "收货人：" + receiverName + "   " + receiverPhone;
                    tvReceiverName.setText(receiverInfoStr);

                    String addressStr = "收货地址：" + receiverAddress;
                    tvReceiverAddress.setText(addressStr);
                }
                break;
            case CHOOSE_HOUSE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    receiverName = data.getStringExtra(RECEIVER_NAME_FLAG);
                    receiverPhone = data.getStringExtra(RECEIVER_PHONE_FLAG);
                    receiverAddress = data.getStringExtra(RECEIVER_ADDRESS_FLAG);

                    String receiverInfoStr = "收货人：" + receiverName + "   " + receiverPhone;
                    tvReceiverName.setText(receiverInfoStr);

                    String addressStr = "收货地址：" + receiverAddress;
                    tvReceiverAddress.setText(addressStr);
                }
                break;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled convertView skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView  goodsName;
        TextView  goodsPriceAndCount;
    }

    /**
     * Backs the goods ListView with at most one row, the single egBean.
     */
    private class GoodsAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        public GoodsAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row when egBean was loaded, zero otherwise.
            return egBean==null?0:1;
        }

        @Override
        public Object getItem(int position) {
            return egBean;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the row once and reuses it through the ViewHolder tag afterwards. Because
         * getCount is at most 1, position is always 0, so the first entry of imgarr is the image
         * that gets loaded.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_order_confirm_goods_item, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon_order_confirm_item);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name_order_confirm_item);
                viewHolder.goodsPriceAndCount = (TextView) convertView.findViewById(R.id.tv_goods_price_count_order_confirm_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //加载商品图片
            ImageLoaderUtil.loadimg(egBean.getImgarr().get(position), viewHolder.icon, 0);
            //加载商品名称
            viewHolder.goodsName.setText(egBean.getName());

            //加载商品的积分和数量信息
            String priceAndCountInfo = egBean.getCoinnum();
            viewHolder.goodsPriceAndCount.setText(priceAndCountInfo);

            return convertView;
        }
    }

    //--------网络请求操作
    private static final int               MSG_SUBMIT_ORDER         = ResultCode.REQUEST_SUCCESS;//提交订单

    /**
     * Receives the submit result that RequestPostThread posts back under MSG_SUBMIT_ORDER.
     */
    public class MyHandler extends Handler {

        WeakReference<CoinOrderConfirmActivity> mActivityReference;

        private MyHandler(CoinOrderConfirmActivity activity) {
            mActivityReference = new WeakReference<CoinOrderConfirmActivity>(activity);
        }

        /**
         * Acts only on messages whose what equals ResultCode.REQUEST_SUCCESS.
         * JsonDealUtil.isResFailed judges the response JSON string: on failure it shows a toast,
         * and on success it starts MainActivity and finishes this screen.
         */
        @Override
        public void handleMessage(Message msg) {
            CoinOrderConfirmActivity activity = mActivityReference.get();
            switch (msg.what) {
                case MSG_SUBMIT_ORDER://提交订单
                    if (JsonDealUtil.isResFailed(CoinOrderConfirmActivity.this, (String) msg.obj, false)) {
                        ToastUtil.toast(CoinOrderConfirmActivity.this, "提交积分订单失败");
                    } else {
                        ToastUtil.toast(CoinOrderConfirmActivity.this, "提交积分订单成功");
                        startActivity(new Intent(context,MainActivity.class));
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 提交积分订单
     */
    private void commitOrder(){
        // Posts userid and deviceid from CacheUtils, the goods id, the receiver fields and
        // deliverFlag as rmode to SUBMIT_COIN_ORDER. The thread is given loadDialog and a new
        // MyHandler, and it reports back with MSG_SUBMIT_ORDER.
        MyHandler mHandler = new MyHandler(CoinOrderConfirmActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("egid", egBean.getId());
        params.addBodyParameter("rname", receiverName);
        params.addBodyParameter("address",receiverAddress);
        params.addBodyParameter("mobile",receiverPhone);
        params.addBodyParameter("rmode", deliverFlag);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SUBMIT_COIN_ORDER, loadDialog, MSG_SUBMIT_ORDER);
        requestPostThread.excute();
    }
}
