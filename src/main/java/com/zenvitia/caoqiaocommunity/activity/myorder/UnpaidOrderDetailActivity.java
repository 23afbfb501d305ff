/*
 * Shows one order's details for two kinds of order, type "1" goods orders and type "3"
 * points-exchange orders, and offers the actions that fit the order's status. The intent supplies
 * the status, type and order id; onCreate sets the status text and the two action buttons from
 * that status, and every onResume posts a detail request. Each network request is sent through
 * RequestPostThread with its own result code, and MyHandler routes each response back by that
 * code. Detail responses go to dealData, which fills the views through dealBussOrder or
 * dealCoinOrder and refills the list that GoodsAdapter reads. The type field is shared state: it
 * decides which response handler runs, which list the adapter shows and what several buttons do.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChoosePayMethodActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.OrderBeanForComment;
import com.zenvitia.caoqiaocommunity.module.OrderDetailBean;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ListViewUtils;
import com.zenvitia.caoqiaocommunity.util.TextViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 订单详情界面
 */
public class UnpaidOrderDetailActivity extends BaseActivity {

    //订单状态码
    private String statue;
    //订单类别 1：商品，3：积分商城
    private String type;
    //订单id
    private String orderId;
    //商品列表数据
    private List<OrderDetailBean.DataBean.DetailBean> goodsData = new ArrayList<>();
    /**
     * Shows either goodsData or exchangeGoodsList, chosen by type on every call, so it can be
     * created before any data arrives.
     */
    private GoodsAdapter adapter;
    @ViewInject(R.id.lv_orderdetail_goodslist)
    private ListView lv;
    @ViewInject(R.id.ll_orderdetail_paid)//活动界面 已付款
    private LinearLayout llPaid;
    @ViewInject(R.id.tv_orderdetail_paid)//已付款金额
    private TextView tvPaid;
    @ViewInject(R.id.tv_orderdetail_state)//活动界面 订单状态
    private TextView tvState;
    @ViewInject(R.id.btn_unpaid_gopay)
    private Button btnCom1;
    @ViewInject(R.id.btn_unpaid_gopay2)
    private Button btnCom2;
    @ViewInject(R.id.tv_orderdetail_paymethod)//活动界面 付款方式
    private TextView tvPayMethod;
    @ViewInject(R.id.tv_orderdetail_delievermethod)//活动界面 送货方式
    private TextView tvDelMethod;
    @ViewInject(R.id.tv_orderdetail_totalmon)//活动界面 商品总价
    private TextView tvTotalMoney;
    @ViewInject(R.id.tv_orderdetail_receaddr)//收货地址
    private TextView tvReceAddr;
    @ViewInject(R.id.tv_orderdetail_ordernum)//订单号
    private TextView tvOrderCode;
    @ViewInject(R.id.tv_orderdetail_phone)//收货人和电话
    private TextView tvRecePerson;
    @ViewInject(R.id.tv_orderdetail_busphone)//商家电话
    private TextView tvBusPhone;
    @ViewInject(R.id.tv_orderdetail_busaddr)//商家地址
    private TextView tvBusAddr;
    @ViewInject(R.id.ll_orderdetail_coin)//积分商城类隐藏
    private LinearLayout llCoin;
    @ViewInject(R.id.ll_orderdetail_totalmon)//积分商城类隐藏
    private LinearLayout llTotalMoney;
    @ViewInject(R.id.rl_orderdetail_pay)//积分商城类隐藏
    private RelativeLayout rlPayMethod;
    @ViewInject(R.id.rl_orderdetail_deliever)//送货方式
    private RelativeLayout rlDelMethod;
    @ViewInject(R.id.ll_me_coindetail_used)//消耗的积分
    private RelativeLayout rlCoinContainer;
    @ViewInject(R.id.tv_me_coindetail_used)//消耗的积分

    private TextView tvUsedCoin;
    @ViewInject(R.id.tv_order_detail_account_coin)//账户积分

    private TextView tvAccountCoin;
    @ViewInject(R.id.tv_order_detail_coin)//积分抵扣金额

    private TextView tvCoin;
    @ViewInject(R.id.cb_orderdetail_coin_select)//是否使用积分

    private RadioButton rb;
    /**
     * Set from each successful detail response. On a finished goods order, "1" makes the comment
     * button show a warning and "0" opens the comment screen. Any other value, including null
     * before the first response, makes that button do nothing.
     */
    private String commentFlag;
    private String coinType;//兑换的商品类型
    /**
     * Holds at most one item, because dealCoinOrder clears it and then adds the single exchange
     * item from each response.
     */
    private List<OrderDetailBean.DataBean.ExchangeGoods> exchangeGoodsList=new ArrayList<>();
    /**
     * Receives the reply to every request made here; msg.what carries the result code that each
     * request passed to RequestPostThread.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpaid_order_detail);
        // Must run before initState and the adapter, because both read statue and type.
        initData();
        // Binds the @ViewInject fields and the @OnClick method; initState writes to those views,
        // so it has to come after this call.
        ViewUtils.inject(this);
        initNavigationTitle("订单详情", true);
        initState();
        adapter = new GoodsAdapter();
        lv.setAdapter(adapter);
        // The list is still empty here; the height is measured again after each data response
        // fills it.
        ListViewUtils.setListViewHeightBasedOnChildren(lv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after the payment or comment screen,
        // so the details are current. The status sent is still the one from the intent.
        getOrderDetail(type, statue, orderId);

    }

    /**
     * Confirms receipt of the order. The reply arrives as REQUEST_SUCCESS_ONE; on success the
     * handler sets the refresh flag and closes this screen.
     */
    private void convertReceGoods(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(this));
        params.addBodyParameter("orderid", orderId);
        final RequestPostThread request = new RequestPostThread(this,params, mHandler,UrlConstants.CONFIRM_RECEIVE, loadDialog,ResultCode.REQUEST_SUCCESS_ONE);
        request.excute();
    }
    /**
     * 再次购买
     */
    public void buyAgain() {
        // Reorders the same items by order id. The reply arrives as REQUEST_SUCCESS_TWO and only
        // produces a toast, so this screen stays open.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderId);
        final RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.AGAIN_BUY, loadDialog, ResultCode.REQUEST_SUCCESS_TWO);
        request.excute();
    }


    /**
     * 初始化订单状态
     */
    private void initState() {
        // Uses the status from the intent, not from the server response, so the button labels
        // never change after a refresh. A status not listed below leaves the text and buttons as
        // the layout defines them. For example, status 3 on a type "3" order shows "待收货!" with
        // only the confirm button.
        int code = Integer.parseInt(statue);
        switch (code) {
            case 1:
                tvState.setText("订单未完成");
                break;
            case 2:
                tvState.setText("订单未支付!");
                btnCom1.setText("去支付");
                break;
            case 5:
            case 3:
            case 12:
                tvState.setText("待收货!");
                btnCom1.setText("确认收货");
                btnCom2.setVisibility(View.VISIBLE);
                btnCom2.setText("申请退货");
                //如果是积分兑换只能确认收货
                if ("3".equals(type)) {
                    btnCom2.setVisibility(View.GONE);
                }
                break;
            case 4:
                tvState.setText("订单已取消!");
                btnCom1.setText("再次购买");
                break;
            case 8:
                tvState.setText("退货中");
                btnCom1.setVisibility(View.GONE);
                btnCom2.setVisibility(View.GONE);
                break;
            case 9:
                // A finished goods order can be reviewed or returned; a finished exchange order
                // can only be deleted. Any other type leaves the state text unset.
                if ("1".equals(type)) {
                    tvState.setText("订单已完成!");
                    btnCom1.setText("去评价");
                    btnCom2.setText("申请退货");
                    btnCom2.setVisibility(View.VISIBLE);
                } else if ("3".equals(type)) {
                    tvState.setText("订单已完成!");
                    btnCom1.setText("删除订单");
                    btnCom2.setVisibility(View.GONE);
                }
                break;
            case 10:
                tvState.setText("退货成功!");
                btnCom1.setText("再次购买");
                break;
            case 11:
                tvState.setText("退货中...");
                btnCom1.setVisibility(View.GONE);
                break;
            case 13:
                tvState.setText("退款中...");
                btnCom1.setVisibility(View.GONE);
                btnCom2.setVisibility(View.GONE);
                break;
            case 16:
                tvState.setText("退款中...");
                btnCom1.setVisibility(View.GONE);
                btnCom2.setVisibility(View.GONE);
                break;
            case 17:
                tvState.setText("已退款...");
                btnCom1.setVisibility(View.GONE);
                btnCom2.setVisibility(View.GONE);
                break;
            case 18:
                tvState.setText("卖家拒绝退货");
                btnCom1.setVisibility(View.GONE);
                btnCom2.setVisibility(View.GONE);
                break;
            case 19:
                tvState.setText("完成退货");
                // The button is shown without setting its label here, so its text comes from the
                // layout; click maps status 19 to applyBack.
                btnCom1.setVisibility(View.VISIBLE);
                btnCom2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both buttons act on the status from the intent. The first button pays (2), confirms receipt
     * (3, 5, 12), comments or deletes (9), buys again (4, 10) or applies for a return (19). The
     * second button opens the return screen for statuses 3, 5, 12 and 9.
     */
    @OnClick({R.id.btn_unpaid_gopay,R.id.btn_unpaid_gopay2})
    private void click(View view){
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.btn_unpaid_gopay:
                intent.putExtra("orderId",orderId);
                switch (Integer.parseInt(statue)) {
                    case 2: {//去支付
                        intent.setClass(this, ChoosePayMethodActivity.class);
                        // The order id is sent under two keys, and type "1" tells the payment
                        // screen what kind of payment this is.
                        intent.putExtra("PAY_INFO_FLAG", orderId);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        break;
                    }
                    case 5:
                    case 3:
                    case 12:
                        // Nothing is opened here; the result comes back through MyHandler.
                        convertReceGoods();
                        break;
                    case 9: {//订单已完成
                        if ("1".equals(type)) {//去评价
                            // Relies on commentFlag from the last detail response, so until that
                            // response arrives neither branch runs.
                            if ("1".equals(commentFlag)) {
                                new AlertDialog(context).builder().setTitle("警告").setMsg("您已经评价过此订单").setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else if ("0".equals(commentFlag)) {
                                intent.setClass(this, CommentActivity.class);
                                OrderBeanForComment orderBeanForComment = new OrderBeanForComment();
                                orderBeanForComment.setItemIdFlag("goodsid");
                                orderBeanForComment.setOrderId(orderId);
                                List<OrderBeanForComment.OrderItemBean> listBean = new ArrayList<OrderBeanForComment.OrderItemBean>();
                                if (type.equals("1")) {
                                    // Each goods line becomes one item to review, keyed by its
                                    // goodsid and carrying its first image URL.
                                    for (int i = 0; i < goodsData.size(); i++) {
                                        OrderDetailBean.DataBean.DetailBean tempBean = goodsData.get(i);
                                        OrderBeanForComment.OrderItemBean orderItemBean = new OrderBeanForComment.OrderItemBean();
                                        // Strips only one trailing semicolon: "a.jpg;b.jpg;"
                                        // becomes "a.jpg;b.jpg", so the comment screen receives
                                        // every image, not just the first.
                                        String imgUrl = getImgUrlRemoveEndSemicolon(tempBean.getGoodsimg());
                                        orderItemBean.setImgUrl(imgUrl);
                                        orderItemBean.setId(tempBean.getGoodsid());
                                        listBean.add(orderItemBean);
                                    }
                                }else if(type.equals("3")){
                                    for (int i = 0; i < exchangeGoodsList.size(); i++) {
                                        OrderDetailBean.DataBean.ExchangeGoods exGoods = exchangeGoodsList.get(i);
                                        OrderBeanForComment.OrderItemBean orderItemBean = new OrderBeanForComment.OrderItemBean();
                                        String imgUrl = getImgUrlRemoveEndSemicolon(exGoods.getImgurl());
                                        orderItemBean.setImgUrl(imgUrl);
                                        // Exchange items use the order id as their id, since they
                                        // have no per-item id here.
                                        orderItemBean.setId(orderId);
                                        listBean.add(orderItemBean);
                                    }
                                }
                                orderBeanForComment.setOrderItemBeen(listBean);
                                intent.putExtra("orderBeanFlag", orderBeanForComment);
                                startActivity(intent);
                            }
                        } else if ("3".equals(type)) {//删除订单
                            // deleteOrder runs only from the positive button; the negative
                            // listener has an empty body.
                            new AlertDialog(this).builder().setTitle("警告").setMsg("您将要删除订单，确定？").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteOrder(orderId);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                        break;
                    }
                    case 4:
                    case 10://再次购买
                        // Status 4 (cancelled) and status 10 (returned) both reorder the same
                        // items.
                        buyAgain();
                        break;
                    case 19:
                        // Unlike the second button, this path opens the return screen without
                        // closing this one.
                        applyBack(orderId);
                        break;
                }
                break;
            case R.id.btn_unpaid_gopay2:
                switch (Integer.parseInt(statue)) {
                    case 5:
                    case 3:
                    case 12://待收货,申请退货
                        // This screen is closed after opening the return screen, so going back
                        // does not return here to reload the details.
                        intent=new Intent(this, ReturnGoodsActivity.class);
                        intent.putExtra("ORDER_ID_FLAG", orderId);
                        startActivity(intent);
                        finish();
                        break;
                    case 9://订单已完成 申请退货
                        intent=new Intent(this, ReturnGoodsActivity.class);
                        intent.putExtra("ORDER_ID_FLAG", orderId);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 申请退货
     *
     * @param orderId
     */
    private void applyBack(String orderId) {
        // The order id is passed under ORDER_ID_FLAG, the same key the second button's return path
        // uses.
        Intent intent = new Intent(this, ReturnGoodsActivity.class);
        intent.putExtra("ORDER_ID_FLAG", orderId);
        startActivity(intent);
    }


    /**
     * Reads the extras "statue", "type" and "id". These are used as strings everywhere and parsed
     * only where the status is switched on.
     */
    private void initData() {
        Intent intent = getIntent();
        statue = intent.getStringExtra("statue");
        type = intent.getStringExtra("type");
        orderId = intent.getStringExtra("id");
    }

    /**
     * 获得订单详情
     *
     * @param type
     * @param orderStatus
     * @param orderId
     */
    private void getOrderDetail(String type, String orderStatus, String orderId) {
        // The parameters hide the fields of the same names; onResume passes the fields in. The
        // reply comes back as REQUEST_SUCCESS and goes to dealData.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderId);
        params.addBodyParameter("status", String.valueOf(orderStatus));
        params.addBodyParameter("type", type);
        final RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.NO_PAY_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    /**
     * 删除订单
     *
     * @param id
     */
    public void deleteOrder(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // Deletion goes to the cancel endpoint with command "2"; the reply comes back as
        // REQUEST_SUCCESS_THREE.
        params.addBodyParameter("command", "2");
        params.addBodyParameter("orderid", id);
        final RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.CANCEL_ORDER, loadDialog, ResultCode.REQUEST_SUCCESS_THREE);
        request.excute();
    }

    /**
     * 处理再次购买的返回结果
     *
     * @param result
     */
    private void getBuyAgainCallBackMsg(String result) {
        // An empty or unparseable reply shows nothing. Code "1" shows success, "2" shows a retry
        // message, and any other code shows the server's own message.
        if (!TextUtils.isEmpty(result)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(result, CallBackMsgModule.class);
            if (callBackMsgModule != null) {
                if (callBackMsgModule.getCode().equals("1")) {
                    ToastUtil.toast(context, "购买成功");
                } else if (callBackMsgModule.getCode().equals("2")) {
                    ToastUtil.toast(context, "购买失败，请稍后重试...");
                } else {
                    ToastUtil.toast(context, callBackMsgModule.getMsg());
                }
            }
        }
    }

    /**
     * 处理数据
     *
     * @param json
     */
    private void dealData(String json) {
        // A null parse shows an error and stops here. On code "0" the server message is shown and
        // the screen closes, but finish() does not return, so the type dispatch still runs. Both
        // handlers fill views only when the code is "1", so a "0" reply changes no views.
        OrderDetailBean orderDetail = JsonDealUtil.fromJson(json, OrderDetailBean.class);
        if (orderDetail == null) {
            ToastUtil.toast(context, "获取订单详情失败");
            return;
        }
        if ("0".equals(orderDetail.getCode())) {
            ToastUtil.toast(context, orderDetail.getMsg());
            finish();
        }
        if (type.equals("1")) {
            dealBussOrder(orderDetail);
        } else if (type.equals("3")) {
            dealCoinOrder(orderDetail);
        }
    }

    /**
     * 处理兑换的订单
     *
     * @param orderDetail
     */
    private void dealCoinOrder(OrderDetailBean orderDetail) {
        // Exchange orders hide the payment, paid-amount, coin and total-money rows and show the
        // store contact and points rows. Only a code "1" reply changes anything.
        if (orderDetail.getCode().equals("1")) {
            commentFlag = orderDetail.getData().getCommentflag();
            tvBusPhone.setVisibility(View.VISIBLE);
            tvBusAddr.setVisibility(View.VISIBLE);
            rlPayMethod.setVisibility(View.GONE);
            rlDelMethod.setVisibility(View.VISIBLE);
            llCoin.setVisibility(View.GONE);
            llPaid.setVisibility(View.GONE);
            llTotalMoney.setVisibility(View.GONE);
            rlCoinContainer.setVisibility(View.VISIBLE);
            OrderDetailBean.DataBean data = orderDetail.getData();
            data.getOrderid();
            data.getOrdercode();
            String busAddr = data.getAddress();
            data.getRname();
            String busPhone = data.getMobile();
            String delMethod = data.getRmode();
            String usedCoin = data.getCoinnum();
            String coin = data.getExchangecash();
            String coinCount = data.getExchangecoinpoint();
            // The account-points field shows exchangecoinpoint and the deduction field shows
            // exchangecash, both as sent by the server.
            TextViewUtils.setTvText(tvAccountCoin, coinCount);
            TextViewUtils.setTvText(tvCoin, coin);
            OrderDetailBean.DataBean.ExchangeGoods exchangeGoods = data.getExchangegoods();
            String coinOrderCode = "订单号：" + data.getOrdercode();
            tvOrderCode.setText(coinOrderCode);

            // Each contact row is hidden when its value is empty. Otherwise it shows a label
            // followed by the value.
            if (TextUtils.isEmpty(busPhone)) {
                tvBusPhone.setVisibility(View.GONE);
            } else {
                tvBusPhone.setVisibility(View.VISIBLE);
                TextViewUtils.setTvTextAdd(tvBusPhone, "商家电话：", busPhone);
            }
            if (TextUtils.isEmpty(busAddr)) {
                tvBusAddr.setVisibility(View.GONE);
            } else {
                tvBusAddr.setVisibility(View.VISIBLE);
                TextViewUtils.setTvTextAdd(tvBusAddr, "商家地址：", busAddr);
            }
            // Delivery mode "1" means home delivery and "2" means pickup in store; any other
            // value, including null, shows the generic text.
            if ("1".equals(delMethod)) {
                tvDelMethod.setText("送货到家");
            } else if ("2".equals(delMethod)) {
                tvDelMethod.setText("店取");
            } else {
                tvDelMethod.setText("其他配送方式");
            }
            String receiveAddress = data.getReceiveaddress();
            // A missing address still shows the label, so the row never appears empty.
            if (receiveAddress != null) {
                tvReceAddr.setText("收货地址：" + receiveAddress);
            } else {
                tvReceAddr.setText("收货地址：");
            }
            String receiverName = data.getRname();
            if (receiverName != null) {
                tvRecePerson.setText("收货人：" + receiverName);
            } else {
                tvRecePerson.setText("收货人");
            }
            // Empty points show "0 分"; for example "120" shows "120 分".
            if (TextUtils.isEmpty(usedCoin)) {
                tvUsedCoin.setText("0 分");
            } else {
                String usedCoinPoint = usedCoin + " 分";
                tvUsedCoin.setText(usedCoinPoint);
            }
            // The exchange item is a single object, not a list, so the list is rebuilt from it on
            // each response.
            coinType = exchangeGoods.getType();
            //每次刷新都重新加载，避免重复添加
            exchangeGoodsList.clear();
            exchangeGoodsList.add(exchangeGoods);
            adapter.notifyDataSetChanged();
            ListViewUtils.setListViewHeightBasedOnChildren(lv);
        }
    }

    /**
     * 处理生活类订单
     *
     * @param orderDetail
     */
    private void dealBussOrder(OrderDetailBean orderDetail) {
        // Goods orders hide the store contact rows and fill the payment, totals and points rows.
        // Only a code "1" reply changes anything.
        if (orderDetail.getCode().equals("1")) {
            commentFlag = orderDetail.getData().getCommentflag();
            tvBusPhone.setVisibility(View.GONE);
            tvBusAddr.setVisibility(View.GONE);
            //订单商品数据
            goodsData = orderDetail.getData().getOrderdetails();
            adapter.notifyDataSetChanged();
            ListViewUtils.setListViewHeightBasedOnChildren(lv);
            OrderDetailBean.DataBean dataBean = orderDetail.getData();
            OrderDetailBean.DataBean.UserInfo userInfo = dataBean.getUserinfo();
            //配送信息；
            //订单号
            String orderCode = dataBean.getOrdercode();
            //收件人名字
            String receiverName = userInfo.getUserdisplayname();
            //收件人电话
            String receiverPhone = userInfo.getMobilenum();
            //收件人地址
            String receiveAddress = dataBean.getReceiveaddress();
            //订单信息
            //订单号
            TextViewUtils.setTvTextAdd(tvOrderCode, "订单号：", orderCode);
            //收货人:
            TextViewUtils.setTvTextAdd(tvRecePerson, "收货人：", receiverName + "  " + receiverPhone);
            //收货地址：
            TextViewUtils.setTvTextAdd(tvReceAddr, "收货地址：", receiveAddress);
            //付款方式
            String payMethod = dataBean.getPaychannel();
            //送货方式
            String receiveMethod = dataBean.getReceivmode();
            // Pay channel "1" means online payment and "2" means cash on delivery; other strings
            // show the unknown-method text.
            switch (payMethod) {
                case "1":
                    tvPayMethod.setText("在线支付");
                    break;
                case "2":
                    tvPayMethod.setText("货到付款");
                    break;
                default:
                    tvPayMethod.setText("未知付款方式");
                    break;
            }
            switch (receiveMethod) {
                case "1":
                    tvDelMethod.setText("送货到家");
                    break;
                case "2":
                    tvDelMethod.setText("店取");
                    break;
                default:
                    tvDelMethod.setText("其他配送方式");
                    break;
            }
            //商品总价
            String totalMoney = dataBean.getTotalprice();
            TextViewUtils.setTvTextAdd(tvTotalMoney, "￥", totalMoney);
            //账户积分计算数据
            String accountCoin = userInfo.getCoinpoint();//账户积分
            TextViewUtils.setTvText(tvAccountCoin, "账户积分: " + accountCoin);
            //商家返现
            String coinCash = userInfo.getCoincash();
            String coinCashStr;
            // An empty or "0" cashback shows "-￥ 0" and leaves the points option unchecked. Any
            // other value is shown and checks it.
            if (TextUtils.isEmpty(coinCash) || "0".equals(coinCash)) {
                coinCashStr = "-￥ 0";
                rb.setChecked(false);
            } else {
                coinCashStr = "-￥ " + coinCash;
                rb.setChecked(true);
            }
            TextViewUtils.setTvText(tvCoin, coinCashStr);
            //计算已付款总额
            String paidMoneyStr;
            boolean isError = false;
            float paidMoney = 0;
            try {
                // The paid amount is the total minus the cashback, with empty cashback treated as
                // 0. For example, total "58.5" and cashback "3" give 55.5, shown as "￥55.50". Any
                // non-numeric value shows "数据错误" instead.
                paidMoney = Float.parseFloat(totalMoney) - Float.parseFloat(TextUtils.isEmpty(coinCash) ? "0" : coinCash);
            } catch (NumberFormatException ex) {
                isError = true;
            }
            if (isError) {
                paidMoneyStr = "数据错误";
            } else {
                // Locale.CHINA fixes the decimal separator as '.', and %.2f rounds to two places.
                paidMoneyStr = "￥" + String.format(Locale.CHINA, "%.2f", paidMoney);
            }
            TextViewUtils.setTvText(tvPaid, paidMoneyStr);
            //设置使用积分按钮 是否可点击
            rb.setEnabled(false);
        }
    }

    /**
     * 移除url结尾;号
     *
     * @return
     */
    private String getImgUrlRemoveEndSemicolon(String img) {
        // Removes a single trailing ";" and returns null, empty or other strings unchanged; for
        // example "x.png;" becomes "x.png".
        String imgUrl = img;
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(";")) {
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
        }
        return imgUrl;
    }
    /**
     * Reads from goodsData for type "1" and from exchangeGoodsList for type "3"; for any other
     * type the count is 0, so getView is never reached.
     */
    class GoodsAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(UnpaidOrderDetailActivity.this);

        @Override
        public int getCount() {
            int count = 0;
            switch (type) {
                case "1":
                    count = goodsData.size();
                    break;
                case "3":
                    count = exchangeGoodsList.size();
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object object = null;
            switch (type) {
                case "1":
                    object = goodsData.get(position);
                    break;
                case "3":
                    object = exchangeGoodsList.get(position);
                    break;
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a row only when there is no recycled view; a recycled view reuses the child
            // views cached in its Holder tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_mycenter_orderdetail_goodsitem, parent, false);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_orderdetail_goodsicon1);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_orderdetail_goodsname);
                holder.tvPrize = (TextView) convertView.findViewById(R.id.tv_orderdetail_goodsprize);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (type.equals("1")) {
                OrderDetailBean.DataBean.DetailBean bean = goodsData.get(position);
                String imgUrl = bean.getGoodsimg();
                if (imgUrl != null && imgUrl.length() > 0) {
                    // Image fields can hold several URLs separated by ";", and only the first is
                    // shown: "a.jpg;b.jpg" loads "a.jpg". A null or empty value is passed to the
                    // loader as is, with the default drawable as its fallback image.
                    String[] imgUrlArray = imgUrl.split(";");
                    imgUrl = imgUrlArray[0];
                }
                ImageLoaderUtil.loadimg(imgUrl, holder.ivIcon, R.drawable.ic_default_adimage);
                String goodsName = bean.getGoodsname();
                String goodPrice = bean.getGoodsprice();
                // Names longer than 9 characters are cut to 9 plus "...". For example, a
                // 12-character name shows its first 9 characters.
                if (goodsName.length() > 9) {
                    goodsName = goodsName.substring(0, 9) + "...";
                }
                holder.tvName.setText(goodsName);
                holder.tvPrize.setText(goodPrice);
            } else if (type.equals("3")) {
                OrderDetailBean.DataBean.ExchangeGoods exchangeGoods = exchangeGoodsList.get(position);
                String imgUrl = exchangeGoods.getImgurl();
                if (imgUrl != null && imgUrl.length() > 0) {
                    String[] imgUrlArray = imgUrl.split(";");
                    imgUrl = imgUrlArray[0];
                }
                ImageLoaderUtil.loadimg(imgUrl, holder.ivIcon, R.drawable.ic_default_adimage);
                String goodsName = exchangeGoods.getName();
                // Exchange rows show the points cost in the price field, and their names are not
                // shortened.
                String goodprice = exchangeGoods.getCoinnum();
                holder.tvName.setText(goodsName);
                holder.tvPrize.setText(goodprice);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's three child views so getView avoids repeated findViewById calls on recycled
     * rows.
     */
    class Holder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPrize;
    }

    /**
     * Holds the activity through a WeakReference so that pending messages do not keep a closed
     * screen in memory. It is created in a field initializer, so it binds to the thread that
     * builds the activity.
     */
    public class MyHandler extends Handler {
        WeakReference<UnpaidOrderDetailActivity> mActivityReference;

        private MyHandler(UnpaidOrderDetailActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UnpaidOrderDetailActivity activity = mActivityReference.get();
            switch (msg.what) {
                // Each case matches the result code one request method passed in: REQUEST_SUCCESS
                // for details, ONE for confirm receipt, TWO for buy again and THREE for delete.
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_THREE://1成功，2失败
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        CallBackMsgModule module = JsonDealUtil.fromJson(result, CallBackMsgModule.class);
                        if (module != null) {
                            if (module.getCode().equals("1")) {
                                ToastUtil.toast(context, "删除成功");
                                // Sets the shared static refresh flag before closing, but only on
                                // a successful delete. Code "2" shows a retry message, and any
                                // other code does nothing.
                                Configs.SHOULD_REFRESH = 1;
                                finish();
                            } else if (module.getCode().equals("2")) {
                                ToastUtil.toast(context, "删除失败，请稍后重试...");
                            }
                        }
                    }
                    break;
                case ResultCode.REQUEST_SUCCESS_TWO://1成功，2失败
                    getBuyAgainCallBackMsg((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    // Any reply that isResFailed rejects shows a failure toast and keeps the
                    // screen open. Otherwise the refresh flag is set and the screen closes, the
                    // same as after a delete.
                    if(JsonDealUtil.isResFailed(UnpaidOrderDetailActivity.this,(String)msg.obj,false)){
                        ToastUtil.toast(UnpaidOrderDetailActivity.this,"确认收货失败");
                    }else{
                        ToastUtil.toast(UnpaidOrderDetailActivity.this,"确认收货成功");
                        Configs.SHOULD_REFRESH=1;
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
