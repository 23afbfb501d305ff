/*
 * Shows one booking order fetched from the server and lets the user either confirm it as completed
 * or go on to comment on it. actionStart packs the order id, status and image URL into the intent,
 * and onCreate reads them back. onResume asks the server for the details each time the page comes
 * to the front. Both server calls run through RequestPostThread and come back through MyHandler,
 * which tells the two replies apart by the result code each request was given. A successful
 * confirm sets the stored status to "2" and fetches again, so the button switches from confirming
 * to commenting.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.MyOrderBookOrderDetailModule;
import com.zenvitia.caoqiaocommunity.module.OrderBeanForComment;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约单订单详情
 */
public class BookOrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_order_status_book_order_detail)
    private TextView tvOrderStatus;//订单状态
    @ViewInject(R.id.tv_order_belong_type_book_order_detail)
    private TextView tvOrderBelongType;//店铺类别
    @ViewInject(R.id.tv_order_remark_book_order_detail)
    private TextView tvOrderRemark;//订单备注
    @ViewInject(R.id.tv_order_time_book_order_detail)
    private TextView tvOrderBookTime;//预约时间
    @ViewInject(R.id.tv_store_name_book_order_detail)
    private TextView tvStoreName;//店铺名称
    @ViewInject(R.id.tv_store_mobile_book_order_detail)
    private TextView tvStoreMobile;//店铺电话
    @ViewInject(R.id.tv_store_address_book_order_detail)
    private TextView tvStoreAddress;//店铺地址
    @ViewInject(R.id.btn_book_order_detail)
    private Button btnDoSth;//确认完成、去评价

    /**
     * Filled from the intent in onCreate; orderStatus is overwritten with "2" after a confirmed
     * completion, so it holds the page's current state rather than what the caller passed.
     */
    private String orderId = null;
    private String orderStatus = null;
    private String imgUrl = null;
    /**
     * These extra keys are shared by actionStart and onCreate; if one side changes and the other
     * doesn't, the fields read back as null.
     */
    private static final String ID_FLAG = "ID_FLAG";//传入的订单ID
    private static final String STATUS_FLAG = "STATUS_FLAG";//传入的订单状态
    private static final String IMG_URL_FLAG = "IMG_URL_FLAG";//传入的商品图片URL
    private static final String TAG = "BookOrderDetailActivity";
    private static final String ORDER_TYPE = "2";
    /**
     * Created in onCreate, so it exists before onResume sends the first request that replies
     * through it.
     */
    private MyHandler mHandler = null;
    private MyOrderBookOrderDetailModule bookOrderDetailModule = null;
    private String commentFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_order_detail);
        ViewUtils.inject(this);
        initNavigationTitle("订单详情", true);
        mHandler = new MyHandler(context);
        orderId = getIntent().getStringExtra(ID_FLAG);
        orderStatus = getIntent().getStringExtra(STATUS_FLAG);
        imgUrl = getIntent().getStringExtra(IMG_URL_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refetches whenever the page returns, for example
        // after CommentActivity closes, so the comment flag the button checks is current.
        requestBookOrderDetail();
    }

    /**
     * 跳转到此界面
     *
     * @param context     上下文
     * @param orderId     订单id
     * @param orderStatus 订单状态(未完成:1  已完成:2)
     * @param imgUrl      订单图片URL
     */
    public static void actionStart(Context context, String orderId, String orderStatus, String imgUrl) {
        Intent intent = new Intent(context, BookOrderDetailActivity.class);
        intent.putExtra(ID_FLAG, orderId);
        intent.putExtra(STATUS_FLAG, orderStatus);
        intent.putExtra(IMG_URL_FLAG, imgUrl);
        context.startActivity(intent);
    }

    /**
     * 请求该预约单的详细信息
     */
    private void requestBookOrderDetail() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderId);
        // If no status extra was passed, String.valueOf sends the text "null" rather than an empty
        // field.
        params.addBodyParameter("status", String.valueOf(orderStatus));
        params.addBodyParameter("type", ORDER_TYPE);//预约订单为2
        // MyHandler switches on the REQUEST_SUCCESS code passed here to send this reply to
        // getBookOrderDetailData.
        RequestPostThread request = new RequestPostThread(this, params, mHandler,
                UrlConstants.NO_PAY_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    /**
     * 解析订单详情数据
     */
    private void getBookOrderDetailData(String jsonString) {
        // An empty reply, a code other than "1" or a missing data block leaves the views as they
        // were, and the user is not told.
        if (!TextUtils.isEmpty(jsonString)) {
            bookOrderDetailModule = JsonDealUtil.fromJson(jsonString,
                    MyOrderBookOrderDetailModule.class);
            if (bookOrderDetailModule != null && bookOrderDetailModule.getCode().equals("1")) {
                if (bookOrderDetailModule.getData() != null) {
                    initViews();
                }
            }
        }
    }

    /**
     * 数据填充方法
     */
    private void initViews() {
        // sid and commentFlag are captured as finals so the click listeners built below can read
        // them. A later refetch redraws the page and replaces the listeners with ones that hold
        // the new values.
        MyOrderBookOrderDetailModule.DataBean orderDetail = bookOrderDetailModule.getData();
        final String sid = orderDetail.getSeller().getSid();
        final String commentFlag = bookOrderDetailModule.getData().getCommentflag();
        // Only "1" and "2" set the status label and the button. With any other status the button
        // keeps its layout text and gets no listener here, but the shop details below are still
        // filled in.
        if ("1".equals(orderStatus)) {
            //订单状态(1：未完成；2：已完成)
            tvOrderStatus.setText("未完成！");
            //按钮点击事件(确认完成)
            btnDoSth.setText("确认完成");
            btnDoSth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog(context).builder().setTitle("警告")
                            .setMsg("您将要确认完成订单，确定？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The reply to confirmComplete arrives in
                                    // getConfirmCompleteCallBackMsg, which refreshes the page on
                                    // success.
                                    confirmComplete(orderId);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //取消,do nothing
                                }
                            }).show();
                }
            });
        } else if ("2".equals(orderStatus)) {
            //订单状态(1：未完成；2：已完成)
            tvOrderStatus.setText("已完成！");
            //按钮点击事件(跳转评论界面)
            btnDoSth.setText("去评价");
            btnDoSth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the literal first means a null flag also falls to the
                    // already-commented dialog instead of throwing.
                    if ("0".equals(commentFlag)) {
                        //commentflag为0，可评价
                        if (TextUtils.isEmpty(orderId)) {
                            ToastUtil.toast(context, "请求评论失败！数据错误，订单ID为空");
                        } else {
                            // The comment page receives a one-item list: the seller's sid with the
                            // image passed in at start, tagged with the item id flag "sid".
                            List<OrderBeanForComment.OrderItemBean> orderCommentItemList = new ArrayList<>();
                            OrderBeanForComment orderBeanForComment = new OrderBeanForComment();
                            OrderBeanForComment.OrderItemBean itemBean = new OrderBeanForComment.OrderItemBean();
                            itemBean.setId(sid);
                            itemBean.setImgUrl(imgUrl);
                            orderCommentItemList.add(itemBean);
                            orderBeanForComment.setOrderItemBeen(orderCommentItemList);
                            orderBeanForComment.setItemIdFlag("sid");
                            orderBeanForComment.setOrderId(orderId);
                            CommentActivity.actionStart(context, orderBeanForComment);
                        }
                    } else {
                        //commentflag不为0，不可评价
                        new AlertDialog(context).builder().setTitle("警告")
                                .setMsg("您已经评价过此订单")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //do nothing
                                    }
                                }).show();
                    }
                }
            });
        }
        //订单基本属性信息填入
        tvOrderBelongType.setText(orderDetail.getSeller().getSbelongtype());
        tvOrderRemark.setText(orderDetail.getRemark());
        tvOrderBookTime.setText(orderDetail.getTime());
        tvStoreName.setText(orderDetail.getSeller().getSname());
        tvStoreMobile.setText(orderDetail.getSeller().getScontactmobile());
        tvStoreAddress.setText(orderDetail.getSeller().getSaddress());
    }

    /**
     * 点击确认完成后执行请求(只适用于未完成订单)
     *
     * @param id -- 订单id
     */
    private void confirmComplete(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("id", id);
        // REQUEST_SUCCESS_ONE keeps this reply apart from the detail reply, which uses
        // REQUEST_SUCCESS on the same handler.
        RequestPostThread postThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.CONFIRM_COMPLETE, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        postThread.excute();
    }

    /**
     * 解析确认完成执行后的返回信息
     *
     * @param jsonString -- json数据
     */
    private void getConfirmCompleteCallBackMsg(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString,
                    CallBackMsgModule.class);
            if (callBackMsgModule != null) {
                // Code "1" means success and "2" means failure. Any other code, an empty reply or
                // one that fails to parse shows no message.
                if (callBackMsgModule.getCode().equals("1")) {
                    ToastUtil.toast(context, "确认成功");
                    // The status must be set before refetching, because initViews draws from it
                    // and the detail request sends it. For example, a page opened with "1" now
                    // requests and draws "2".
                    orderStatus = "2";//确认后订单已完成
                    requestBookOrderDetail();
                } else if (callBackMsgModule.getCode().equals("2")) {
                    ToastUtil.toast(context, "确认失败，请稍后重试...");
                }
            }
        }
    }

    /**
     * Being static, the handler keeps no hidden reference to the activity; it reaches the page
     * only through the weak reference below.
     */
    public static class MyHandler extends Handler {

        /**
         * Lets the activity be garbage-collected while a request is still pending; a reply that
         * arrives after that is dropped at the null check.
         */
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BookOrderDetailActivity bookOrderDetailActivity = (BookOrderDetailActivity) mActivity.get();
            if (bookOrderDetailActivity == null) {
                return;
            }
            // msg.obj is cast to the raw JSON string in both cases; other message codes are
            // ignored.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS://订单详情请求返回
                    bookOrderDetailActivity.getBookOrderDetailData((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE://点击确认完成后的返回
                    bookOrderDetailActivity.getConfirmCompleteCallBackMsg((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
