/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list. Each row is one of three
 * order kinds: book, goods or coin. Every network call goes through RequestPostThread and comes
 * back as a Message to MyHandler, which sends it on to a parser chosen by the message id. The list
 * parser merges pages into totalOrderListModule, and OrderAdapter reads that list each time it
 * binds a row. Status codes on each row decide the label and up to two action buttons. Each action
 * posts a request, and a success reply reloads page 0.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.CoinOrderDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.ChoosePayMethodActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.BookOrderDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.CommentActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.OrderListActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.ReturnGoodsActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.UnpaidOrderDetailActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.OrderBeanForComment;
import com.zenvitia.caoqiaocommunity.module.OrderListModule;
import com.zenvitia.caoqiaocommunity.module.OrderListModule.DataBean.EsBean;
import com.zenvitia.caoqiaocommunity.module.OrderListModule.DataBean.OrderBean;
import com.zenvitia.caoqiaocommunity.module.OrderListModule.DataBean.SsBean;
import com.zenvitia.caoqiaocommunity.module.OrderListModule.DataBean.UsBean;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context and loadDialog used throughout are inherited from BaseFragment. The fragment's host
 * must be an OrderListActivity, because every list request reads that activity's search-bar text.
 */
public class OrderListAllFragment extends BaseFragment {
    private static final String TAG = OrderListAllFragment.class.getSimpleName();
    /**
     * Argument key that carries the status filter from newInstance to onCreate.
     */
    private static final String STATUS_FLAG = "statusFlag";
    /**
     * Message ids for the action replies. They share one switch in MyHandler with
     * ResultCode.REQUEST_SUCCESS and REQUEST_FAILURE. Java rejects duplicate case labels, so a
     * clash with those codes would fail to compile instead of misrouting a reply.
     */
    private static final int CONFIRM_COMPLETE_SUCCESS = 30389;
    private static final int DELETE_ORDER_SUCCESS = 30390;
    private static final int CANCEL_ORDER_SUCCESS = 30391;
    private static final int CONFIRM_RECEIVE_SUCCESS = 30392;
    private static final int BUY_AGAIN_SUCCESS = 30393;
    /**
     * Built in onCreate and passed to every request so that replies come back on the main thread.
     */
    private MyHandler mHandler = null;
    /**
     * Status filter sent as the "status" body parameter on each list request. It stays null when
     * the fragment was created without arguments.
     */
    private String status;
    /**
     * Zero-based page index of the most recent list request. Requests and replies move it up and
     * down, so after a reply it points at the last page that actually loaded.
     */
    private int pageNum;
    /**
     * A single shared field, so if two buy-again taps happen before either reply arrives, both
     * replies use the type from the later tap.
     */
    private OrderBean.ORDER_TYPE orderTypeBuyAgain;          //专门为再次购买订单提供的参数,该参数标识订单类型

    @ViewInject(R.id.srl_swipyRefreshLayout)
    private SwipyRefreshLayout mSwipyRefreshLayout;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Shown only when page 0 comes back with no orders. Hidden again as soon as a page with orders
     * arrives.
     */
    @ViewInject(R.id.tv_hint)
    private TextView tvHint;                                 //当没有订单展示时即获取一个空列表时显示

    /**
     * Created on the first successful non-empty load or on the first empty page 0. Later loads
     * only notify it.
     */
    private OrderAdapter mAdapter;
    /**
     * Holds the most recently parsed list reply, whether or not it held any orders.
     */
    private OrderListModule moreOrderListModule;        //服务器返回的订单实体类
    /**
     * Backing list for OrderAdapter. A page-0 reply replaces the whole reference, and later pages
     * append to it.
     */
    private List<OrderBean> totalOrderListModule;       //总的订单数据



    /**
     * Reads the status filter and resets paging. It also creates the handler and an empty list, so
     * that onCreateView's first request and any early getCount call have something to work with.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            status = arguments.getString(STATUS_FLAG);
        }
        pageNum = 0;
        mHandler = new MyHandler(this);
        totalOrderListModule = new ArrayList<>();
    }

    /**
     * A SHOULD_REFRESH value of 1 when the fragment becomes visible reloads page 0. Each
     * successful list reply sets the flag back to 0 in MyHandler.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(Configs.SHOULD_REFRESH == 1){
            refreshOrderListData();
        }
    }


    /**
     * Factory that stores the status filter in the arguments Bundle, so the value survives the
     * system re-creating the fragment.
     */
    public static OrderListAllFragment newInstance(String statusFlag){
        Bundle bundle = new Bundle();
        bundle.putString(STATUS_FLAG, statusFlag);
        OrderListAllFragment fragment = new OrderListAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the layout, injects views, wires the swipe directions and starts the first page-0
     * load. The request needs mHandler, so onCreate must already have run.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // Must run before mSwipyRefreshLayout is used below, because injection is what assigns it.
        ViewUtils.inject(this, view);

        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top restarts from page 0. The reply then replaces the list
                // instead of appending to it.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    pageNum = 0;
                    requestOrderListData();
                }
                // A pull from the bottom asks for the next page. If that page fails or is empty,
                // the reply handling moves pageNum back.
                if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    pageNum ++;
                    requestOrderListData();
                }
            }
        });
        // Initial load. pageNum is still 0 here, as set in onCreate.
        requestOrderListData();
        return view;
    }

    /**
     * 刷新订单列表：从第0页重新请求
     */
    public void refreshOrderListData() {
        // Used after each successful action reply and by onStart, so the list reflects the
        // server's new state.
        pageNum = 0;
        requestOrderListData();
    }

    /**
     * Posts the user and device ids, the host activity's search text as "nc", the status filter
     * and the page index. The reply arrives in MyHandler as REQUEST_SUCCESS or REQUEST_FAILURE.
     */
    public void requestOrderListData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid",CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // Throws ClassCastException if the host is any other activity.
        params.addBodyParameter("nc", ((OrderListActivity)getActivity()).getTopSearchBarText());
        params.addBodyParameter("status",status);
        // The page index is sent as decimal text, for example pageNum 2 becomes "2".
        params.addBodyParameter("pagenum", Integer.toString(pageNum));
        // Unlike the action requests, this one passes both a success id and a failure id, so
        // MyHandler can undo pageNum when the request fails.
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.ORDER_LIST, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
        request.excute();
    }


    /**
     * Parses one list reply and merges it by pageNum. Page 0 replaces the data, later pages
     * append, and empty or error replies adjust pageNum and tell the user. An empty string or an
     * unparsable reply changes nothing, though MyHandler still stops the spinner.
     */
    private void initOrderListAllDate(String jsonData){
        if(!TextUtils.isEmpty(jsonData)) {
            // The parsed result is kept in the field as the latest reply.
            moreOrderListModule = JsonDealUtil.fromJson(jsonData, OrderListModule.class);
            if(moreOrderListModule != null){
                // "1" is the only code treated as success. Any other code goes to the
                // server-message branch.
                if(moreOrderListModule.getCode().equals("1")){
                    // A missing data object is handled the same way as an empty order list.
                    if(moreOrderListModule.getData() != null && moreOrderListModule.getData().getOrderBeanList().size() > 0){
                        if(pageNum == 0){
                            // Takes the server's list object itself as the new backing list. The
                            // adapter reads the field on every call, so the new reference takes
                            // effect after notifyDataSetChanged.
                            totalOrderListModule = moreOrderListModule.getData().getOrderBeanList();
                        }else{
                            // Appends in server order, so page 1 rows follow page 0 rows.
                            totalOrderListModule.addAll(moreOrderListModule.getData().getOrderBeanList());
                        }
                        tvHint.setVisibility(View.GONE);
                        // Either installs the adapter or refreshes it, whichever applies.
                        initOrderListView();
                    }else{
                        // An empty first page clears the rows and shows the hint. It clears
                        // instead of replacing so that the list still notifies the adapter.
                        if(pageNum == 0) {
                            totalOrderListModule.clear();
                            initOrderListView();
                            tvHint.setVisibility(View.VISIBLE);
                        }else{
                            pageNum--;//没有更多数据时退回页码，下次上拉重新请求这一页
                            // Example: pages 0 to 2 are loaded, a bottom pull asks for 3, and it
                            // comes back empty. pageNum returns to 2, so the next bottom pull asks
                            // for page 3 again.
                            ToastUtil.toast(context, "没有更多数据");
                        }
                    }
                }else{
                    if(pageNum > 0) pageNum--;//上拉加载失败时退回页码
                    // Shows the server's own message for any non-success code.
                    ToastUtil.toast(context, moreOrderListModule.getMsg());
                }
            }
        }
    }

    /**
     * Hides the pull spinner only when one is showing. The null check covers replies that arrive
     * before injection.
     */
    private void stopRefreshing() {
        if(mSwipyRefreshLayout != null && mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Creates the adapter once. After that, the same adapter is told to re-read
     * totalOrderListModule.
     */
    private void initOrderListView(){
        if(mAdapter == null){
            mAdapter = new OrderAdapter();
            listView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
    *跳转到代币订单详情
    */
    private void jumpToCoinOrderDetail(String id, String status) {
        Intent intent = new Intent(context, CoinOrderDetailActivity.class);
        intent.putExtra("statue", status);
        startActivity(intent);
    }


    /**
     * 设置订单状态
     * 设置不同状态下的提示语和按钮状态
     * 并监听按钮的点击事件
     *@param orderBean 商品订单属性，oc订单属性
     */
    public void setOrderStatus(ViewHolder holder, final OrderBean orderBean, OrderBean.ORDER_TYPE orderType){

        // Collects the status, id and comment flag from either a goods or a coin bean. It also
        // prepares an OrderBeanForComment that the comment buttons can hand to CommentActivity.
        String status = "";
        final String id;
        String commentFlag = "";
        // One entry per commented item. A goods order adds one per detail line, and a coin order
        // adds exactly one.
        List<OrderBeanForComment.OrderItemBean> orderCommentItemList = new ArrayList<>();
        OrderBeanForComment orderBeanForComment = new OrderBeanForComment();
        // The casts depend on getOrderType matching the concrete bean class: GOODS is a UsBean and
        // COIN is an EsBean.
        if(orderBean.getOrderType() == OrderBean.ORDER_TYPE.GOODS){   //若为商品订单，获取改订单订单状态和订单id，以及commentflag评论标识
            status = ((UsBean) orderBean).getOrderstatus();
            id = ((UsBean) orderBean).getOrderid();
            commentFlag = ((UsBean) orderBean).getCommentflag();
            // Each detail line contributes its goods id and its image URL without the trailing
            // semicolon.
            for(UsBean.OrderdetailsBean item : ((UsBean) orderBean).getOrderdetails()){
                OrderBeanForComment.OrderItemBean itemBean = new OrderBeanForComment.OrderItemBean();
                itemBean.setId(item.getGoodsid());
                itemBean.setImgUrl(getImgUrlRemoveEndSemicolon(item.getGoodsimg()));
                orderCommentItemList.add(itemBean);
            }
            orderBeanForComment.setOrderId(id);
            orderBeanForComment.setOrderItemBeen(orderCommentItemList);
            // Tells the comment screen which kind of id the entries hold. Book orders pass "sid"
            // through the other commentOrder overload.
            orderBeanForComment.setItemIdFlag("goodsid");
        }else if(orderBean.getOrderType() == OrderBean.ORDER_TYPE.COIN){  //若为oc订单
            status = ((EsBean)orderBean).getStatus();
            id = ((EsBean)orderBean).getId();
            commentFlag = ((EsBean)orderBean).getCommentflag();
            // Coin orders comment on the order itself, so the item id is the order id.
            OrderBeanForComment.OrderItemBean itemBean = new OrderBeanForComment.OrderItemBean();
            itemBean.setId(((EsBean)orderBean).getId());
            itemBean.setImgUrl(getImgUrlRemoveEndSemicolon(((EsBean) orderBean).getImgurl()));
            orderCommentItemList.add(itemBean);
            orderBeanForComment.setOrderItemBeen(orderCommentItemList);
            orderBeanForComment.setOrderId(id);
            orderBeanForComment.setItemIdFlag("不确定");
        }else{
            // Book orders, and any other type, leave the holder untouched. OrderAdapter binds book
            // rows itself.
            return;
        }
        // Every branch sets both buttons' visibility and replaces their listeners. ListView reuses
        // row views, so a skipped setting would show a button, or run a click handler, left over
        // from another order.
        if ("1".equals(status)) {  //已完成未确认  （确认完成）
            holder.tvOrderStatus.setText("未完成");
            holder.btnCommandOne.setText("确认完成");
            holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action runs only from the dialog's positive button. The negative button
                    // just closes the dialog.
                    new AlertDialog(context).builder()
                            .setTitle("警告")
                            .setMsg("您将要确认完成订单，确定？")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmComplete(id);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
            holder.btnCommandOne.setVisibility(View.VISIBLE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        } else if ("2".equals(status)) {  //未付款  （取消订单，去支付）
            holder.tvOrderStatus.setText("待付款");
            holder.btnCommandOne.setText("去支付");
            holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the payment chooser for this order id.
                    payOrder(id);
                }
            });
            holder.btnCommandTwo.setText("取消订单");
            holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog(context).builder()
                            .setTitle("警告")
                            .setMsg("您将要取消订单，确定？")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelOrder(id);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
            holder.btnCommandOne.setVisibility(View.VISIBLE);
            holder.btnCommandTwo.setVisibility(View.VISIBLE);
        } else if ("3".equals(status)|| "5".equals(status) || "12".equals(status)) {  //已付款   （确认收货，申请退货）
            holder.tvOrderStatus.setText("待收货");
            holder.btnCommandOne.setText("确认收货");
            holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog(context).builder()
                            .setMsg("您将要确认收货，确定？")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmReceive(id);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
            holder.btnCommandTwo.setText("申请退货");
            holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The return-goods screen receives the order id under the key ORDER_ID_FLAG.
                    Intent intent = new Intent(getActivity(), ReturnGoodsActivity.class);
                    intent.putExtra("ORDER_ID_FLAG", id);
                    startActivity(intent);
                }
            });
            holder.btnCommandOne.setVisibility(View.VISIBLE);
            holder.btnCommandTwo.setVisibility(View.VISIBLE);
        } else if ("4".equals(status)) {  //已取消     （再次购买，删除订单）
            holder.tvOrderStatus.setText("已取消");
            holder.btnCommandOne.setText("再次购买");
            holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the request so that getBuyAgainCallBackMsg can pick the
                    // detail-screen type when the reply arrives.
                    orderTypeBuyAgain = orderType;
                    buyAgain(id);
                }
            });
            holder.btnCommandTwo.setText("删除订单");
            holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog(context).builder()
                            .setTitle("警告")
                            .setMsg("您将要删除订单，确定？")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteOrder(id);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
            holder.btnCommandOne.setVisibility(View.VISIBLE);
            holder.btnCommandTwo.setVisibility(View.VISIBLE);
        }else if ("9".equals(status)) {  //已完成
            // Status "9" has different actions per type: goods orders get comment and return, coin
            // orders get only delete. Callers pass orderBean.getOrderType() as orderType, so the
            // two always agree.
            if(orderType == OrderBean.ORDER_TYPE.GOODS){
                holder.tvOrderStatus.setText("已完成");
                holder.btnCommandOne.setText("评价晒单");          //在此处显示的是评价晒单
                final String commentFlagValue = commentFlag;
                holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flag "1" warns that the order was already reviewed, and "0" opens the
                        // comment screen. Any other value makes the tap do nothing.
                        if("1".equals(commentFlagValue)){
                            new AlertDialog(context).builder()
                                    .setTitle("警告")
                                    .setMsg("您已经评价过此订单")
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }else if("0".equals(commentFlagValue)){
                            commentOrder(orderBeanForComment);
                        }
                    }
                });

                holder.btnCommandTwo.setText("申请退货");        //在此处显示的时申请退货
                holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ReturnGoodsActivity.class);
                        intent.putExtra("ORDER_ID_FLAG", id);
                        startActivity(intent);
                    }
                });
                holder.btnCommandOne.setVisibility(View.VISIBLE);
                holder.btnCommandTwo.setVisibility(View.VISIBLE);
            }else if(orderType == OrderBean.ORDER_TYPE.COIN){
                holder.tvOrderStatus.setText("已完成");
                holder.btnCommandTwo.setText("删除订单");
                holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog(context).builder()
                                .setTitle("警告")
                                .setMsg("您将要删除订单，确定？")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteOrder(id);
                                    }
                                })
                                .setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                });
                holder.btnCommandOne.setVisibility(View.GONE);       //oc订单只显示删除订单
                holder.btnCommandTwo.setVisibility(View.VISIBLE);
            }
        }else if("10".equals(status)){
            // Status "10" offers the same buy-again and delete pair as a cancelled order.
            holder.tvOrderStatus.setText("同意退货");
            holder.btnCommandOne.setText("再次购买");
            holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeBuyAgain = orderType;
                    buyAgain(id);
                }
            });
            holder.btnCommandTwo.setText("删除订单");
            holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog(context).builder()
                            .setTitle("警告")
                            .setMsg("您将要" + ((Button)v).getText() + "，确定？")
                            .setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteOrder(id);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
            holder.btnCommandOne.setVisibility(View.VISIBLE);
            holder.btnCommandTwo.setVisibility(View.VISIBLE);
        } else if("11".equals(status)){
            // Codes "11", "8", "13", "16" and "17" show a label only, with no actions.
            holder.tvOrderStatus.setText("退货中");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        } else if("8".equals(status)){
            holder.tvOrderStatus.setText("退货中");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        } else if("13".equals(status)){
            holder.tvOrderStatus.setText("退款中");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        } else if("16".equals(status)){
            holder.tvOrderStatus.setText("退款中");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        } else if("17".equals(status)){
            holder.tvOrderStatus.setText("已退款");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        }else{
            // Unknown codes, including "18" and "19", clear the label and hide both buttons. The
            // block below may then override that for goods orders.
            holder.tvOrderStatus.setText("");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        }

        // Checked after the chain, so for goods orders these two codes override the blank state
        // set by the final else above.
        boolean rejectReturnGoodByMerchant = "18".equals(status);
        boolean completeGoodsReturn = "19".equals(status);
        // Both sides of & are plain booleans, so the result is a logical AND. Coin orders with
        // "18" or "19" stay blank.
        if(orderBean.getOrderType() == OrderBean.ORDER_TYPE.GOODS & rejectReturnGoodByMerchant){
            holder.tvOrderStatus.setText("卖家拒绝退货");
            holder.btnCommandOne.setVisibility(View.GONE);
            holder.btnCommandTwo.setVisibility(View.GONE);
        }else if(orderBean.getOrderType() == OrderBean.ORDER_TYPE.GOODS & completeGoodsReturn){
            holder.tvOrderStatus.setText("已完成退货");
            // Only button one is shown, and it is wired to the same comment-flag check as a
            // completed goods order.
            holder.btnCommandOne.setVisibility(View.VISIBLE);
            holder.btnCommandTwo.setVisibility(View.GONE);
            final String commentFlagValue = commentFlag;
            holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("1".equals(commentFlagValue)){
                        new AlertDialog(context).builder()
                                .setTitle("警告")
                                .setMsg("您已经评价过此订单")
                                .setPositiveButton("确定", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }else if("0".equals(commentFlagValue)){
                        commentOrder(orderBeanForComment);
                    }
                }
            });
        }


    }

    /**
     * Opens the unpaid-order detail screen with the status under "statue", the type code under
     * "type" and the id under "id". Goods rows pass type "1" and coin rows pass "3".
     */
    private void jumpToOrderDetail(String id, String status,String type) {
        Intent intent = new Intent();
        intent.putExtra("statue",status);       //订单状态
        intent.putExtra("type",type);          //订单类型
        intent.putExtra("id",id);              //订单id
        intent.setClass(getActivity(), UnpaidOrderDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Book orders use their own detail screen, which also receives the image URL with its trailing
     * semicolon removed.
     */
    private void JumpToBookOrderDetail(String orderId, String orderStatus, String imgUrl){
        BookOrderDetailActivity.actionStart(context, orderId, orderStatus, imgUrl);
    }

    /**
     * 去支付界面
     */
    public void payOrder(String orderid) {
        // Passes "1" as the second argument along with the order id.
        ChoosePayMethodActivity.actionStart(context, orderid, "1");
    }

    /*
    * 订单评价入口
    * @param orderId 订单id
    * @param sId     商品id或oc订单id
    * @param imgUrl  商品订单图片或者oc订单图片url
    * @param idFlag  评论id的类型标识
    * */
    public void commentOrder(final String orderId, String sId, String imgUrl, String idFlag){
        // Wraps a single item into an OrderBeanForComment and forwards it to the other overload.
        // Book rows use this form, with idFlag "sid".
        List<OrderBeanForComment.OrderItemBean> orderCommentItemList = new ArrayList<>();
        OrderBeanForComment orderBeanForComment = new OrderBeanForComment();
        OrderBeanForComment.OrderItemBean itemBean = new OrderBeanForComment.OrderItemBean();
        itemBean.setId(sId);
        itemBean.setImgUrl(getImgUrlRemoveEndSemicolon(imgUrl));
        orderCommentItemList.add(itemBean);
        orderBeanForComment.setOrderId(orderId);
        orderBeanForComment.setOrderItemBeen(orderCommentItemList);
        orderBeanForComment.setItemIdFlag(idFlag);
        commentOrder(orderBeanForComment);
    }

    /**
     * Both comment paths end here. The screen receives the complete bean.
     */
    public void commentOrder(OrderBeanForComment orderBeanForComment){
        CommentActivity.actionStart(context, orderBeanForComment);
    }

    /**
     * 确认完成
     */
    private void confirmComplete(String orderid){
        // Only a success id is given to the request, so MyHandler has no case for a failed
        // confirm. The other action methods below follow the same pattern.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("id", orderid);
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.CONFIRM_COMPLETE, loadDialog, CONFIRM_COMPLETE_SUCCESS);
        request.excute();
    }

    /**
     * 获取确认完成订单的回复信息
     * @param data 回复数据
     */
    private void getConfirmCompleteCallBackMsg(String data){
        // Code "1" shows a toast and reloads from page 0, and code "2" shows a failure toast. Any
        // other code, an empty reply or an unparsable reply is ignored without a message. The
        // delete, cancel and receive parsers use the same rules.
        if(!TextUtils.isEmpty(data)) {
            CallBackMsgModule callBackMsg = JsonDealUtil.fromJson(data, CallBackMsgModule.class);
            if(callBackMsg != null){
                if(callBackMsg.getCode().equals("1")){
                    ToastUtil.toast(context,"确认成功");
                    refreshOrderListData();
                }else if(callBackMsg.getCode().equals("2")){
                    ToastUtil.toast(context, "确认失败，请稍后重试...");
                }
            }
        }
    }

    /**
     * 删除订单
     */
    public void deleteOrder(String orderid) {
        // Delete and cancel both post to CANCEL_ORDER and differ only by "command": "2" here and
        // "1" in cancelOrder.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("command", "2");
        params.addBodyParameter("orderid", orderid);
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.CANCEL_ORDER, loadDialog, DELETE_ORDER_SUCCESS);
        request.excute();
    }

    /**
     * 获取删除订单的回复信息
     * @param data 回复数据
     */
    private void getDeleteOrderCallBackMsg(String data){
        if(!TextUtils.isEmpty(data)) {
            CallBackMsgModule callBackMsg = JsonDealUtil.fromJson(data, CallBackMsgModule.class);
            if(callBackMsg != null){
                if(callBackMsg.getCode().equals("1")){
                    ToastUtil.toast(context,"删除成功");
                    refreshOrderListData();
                }else if(callBackMsg.getCode().equals("2")){
                    ToastUtil.toast(context, "删除失败，请稍后重试...");
                }
            }
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderid) {
        // Uses the same endpoint as deleteOrder but with command "1". The reply is routed by
        // CANCEL_ORDER_SUCCESS.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("command", "1");
        params.addBodyParameter("orderid", orderid);
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.CANCEL_ORDER, loadDialog, CANCEL_ORDER_SUCCESS);
        request.excute();
    }

    /**
     * 获取取消订单的回复信息
     * @param data 回复数据
     */
    private void getCancelOrderCallBackMsg(String data){
        if(!TextUtils.isEmpty(data)) {
            CallBackMsgModule callBackMsg = JsonDealUtil.fromJson(data, CallBackMsgModule.class);
            if(callBackMsg != null){
                if(callBackMsg.getCode().equals("1")){
                    ToastUtil.toast(context,"取消成功");
                    refreshOrderListData();
                }else if(callBackMsg.getCode().equals("2")){
                    ToastUtil.toast(context, "取消失败，请稍后重试...");
                }
            }
        }
    }

    /**
     * 确认收货
     */
    public void confirmReceive(String orderid) {
        // Sends the order id as "orderid". The reply is routed by CONFIRM_RECEIVE_SUCCESS.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderid);
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.CONFIRM_RECEIVE, loadDialog, CONFIRM_RECEIVE_SUCCESS);
        request.excute();
    }

    /**
     * 获取确认收货的回复信息
     * @param data 回复数据
     */
    private void getConfirmReceiveCallBackMsg(String data){
        if(!TextUtils.isEmpty(data)) {
            CallBackMsgModule callBackMsg = JsonDealUtil.fromJson(data, CallBackMsgModule.class);
            if(callBackMsg != null){
                if(callBackMsg.getCode().equals("1")){
                    ToastUtil.toast(context,"收货成功");
                    refreshOrderListData();
                }else if(callBackMsg.getCode().equals("2")){
                    ToastUtil.toast(context, "收货失败，请稍后重试...");
                }
            }
        }
    }

    /**
    *再次购买
    */
    public void buyAgain(String orderid) {
        // Asks the server to create a new order from an old one. The reply carries the new order's
        // id under data.orderid.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("orderid", orderid);
        RequestPostThread request = new RequestPostThread(context, params, mHandler, UrlConstants.AGAIN_BUY, loadDialog, BUY_AGAIN_SUCCESS);
        request.excute();
    }

    /**
     * 获取再次购买的回复信息
     * @param data 回复数据
     */
    private void getBuyAgainCallBackMsg(String data){
        // On code "1", reads the new order id from the raw JSON and opens the unpaid-order detail
        // screen. Code "2" gives a fixed failure toast, and any other code shows the server's
        // message.
        if(!TextUtils.isEmpty(data)) {
            CallBackMsgModule callBackMsg = JsonDealUtil.fromJson(data, CallBackMsgModule.class);
            if(callBackMsg != null){
                if(callBackMsg.getCode().equals("1")){
                    ToastUtil.toast(context,"购买成功");
                    String orderid = null;
                    try {
                        // Parsed a second time with org.json, because the new id is read straight
                        // from the reply's data object. If it is missing, the exception is printed
                        // and orderid stays null.
                        orderid = new JSONObject(data).getJSONObject("data").getString("orderid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getActivity(), UnpaidOrderDetailActivity.class);
                    intent.putExtra("id",orderid);
                    // Type codes for the detail screen are "-1" for book, "1" for goods and "2"
                    // for coin. No type extra is added if orderTypeBuyAgain is null.
                    if(orderTypeBuyAgain == OrderBean.ORDER_TYPE.BOOK){
                        intent.putExtra("type", "-1");
                    }else if(orderTypeBuyAgain == OrderBean.ORDER_TYPE.GOODS){
                        intent.putExtra("type", "1");
                    }else if(orderTypeBuyAgain == OrderBean.ORDER_TYPE.COIN) {
                        intent.putExtra("type", "2");
                    }
                    // A freshly created order is opened with status "2", the same code the list
                    // shows as awaiting payment.
                    intent.putExtra("statue", "2");
                    startActivity(intent);
                }else if(callBackMsg.getCode().equals("2")){
                    ToastUtil.toast(context, "购买失败，请稍后重试...");
                }else{
                    ToastUtil.toast(context, callBackMsg.getMsg());
                }
            }
        }
    }




    /**
     * 将订单列表中的imgUrl末尾的分号去掉
     */
    private String getImgUrlRemoveEndSemicolon(String imgUrl) {
        // Removes exactly one trailing semicolon: "a.jpg;" becomes "a.jpg" and "a.jpg;;" becomes
        // "a.jpg;". Null and empty input are returned as given.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(";")) {
            return imgUrl.substring(0, imgUrl.length() - 1);
        }
        return imgUrl;
    }

    /**
     * Inner class, so it reads the outer field totalOrderListModule on every call and follows the
     * reference swap made for page 0.
     */
    class OrderAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);
        @Override
        public int getCount() {
            return totalOrderListModule.size();
        }

        @Override
        public Object getItem(int i) {
            return totalOrderListModule.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row inflates the item layout and caches its child views in a ViewHolder tag. A
            // recycled row reuses that holder, so each bind below must reset every view it depends
            // on.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_order_view, viewGroup, false);
                holder.tvOrderNo = (TextView)convertView.findViewById(R.id.tv_order_no_item_order_list);
                holder.tvOrderStatus = (TextView)convertView.findViewById(R.id.tv_order_status_item_order_list);
                holder.ivOrderImageOne = (ImageView)convertView.findViewById(R.id.iv_order_image_one_item_order_list);
                holder.ivOrderImageTwo = (ImageView)convertView.findViewById(R.id.iv_order_image_two_item_order_list);
                holder.ivOrderImageThree = (ImageView)convertView.findViewById(R.id.iv_order_image_three_item_order_list);
                holder.tvEllipsis = (TextView)convertView.findViewById(R.id.tv_ellipsis_item_order_list);
                holder.llOrderInfo = (LinearLayout)convertView.findViewById(R.id.ll_order_info_item_order_list);
                holder.tvOrderName = (TextView)convertView.findViewById(R.id.tv_order_name_item_order_list);
                holder.tvOrderGoodsPriceOrOrderType = (TextView)convertView.findViewById(R.id.tv_order_goods_price_or_order_type_item_order_list);
                holder.llRealityToPay = (LinearLayout)convertView.findViewById(R.id.ll_reality_to_pay_item_order_list);
                holder.tvRealityPrice = (TextView)convertView.findViewById(R.id.tv_order_reality_price_or_coins_item_order_list);
                holder.btnCommandOne = (Button)convertView.findViewById(R.id.btn_command_one_item_order_list);
                holder.btnCommandTwo = (Button)convertView.findViewById(R.id.btn_command_two_item_order_list);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            // The row is bound in one of three type blocks. A bean of any other type leaves the
            // recycled row as it was.
            final OrderBean orderBean = totalOrderListModule.get(index);

            // Book rows are bound entirely here: two statuses have actions and all others show a
            // blank label.
            if(orderBean.getOrderType() == OrderBean.ORDER_TYPE.BOOK){
                final SsBean ssBean = (SsBean)orderBean;
                final String id = ssBean.getId();
                final String sId = ssBean.getSid();
                // Captured once so that the comment action and the row click both pass the trimmed
                // URL.
                final String imgUrl = getImgUrlRemoveEndSemicolon(ssBean.getSimgurl());
                final String status = ssBean.getStatus();
                final String commentFlag = ssBean.getCommentflag();
                // Book rows show reserve1 in the order-number slot.
                holder.tvOrderNo.setText(ssBean.getReserve1());
                if ("1".equals(status)) {  //已完成未确认  （确认完成）
                    holder.tvOrderStatus.setText("未完成");
                    holder.btnCommandOne.setText("确认完成");
                    holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog(context).builder()
                                    .setTitle("警告")
                                    .setMsg("您将要确认完成订单，确定？")
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmComplete(id);
                                        }
                                    })
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    });
                    holder.btnCommandOne.setVisibility(View.VISIBLE);
                    holder.btnCommandTwo.setVisibility(View.GONE);
                } else if ("2".equals(status)) {  //已完成       （评价晒单，删除订单）
                    holder.tvOrderStatus.setText("已完成");
                    holder.btnCommandOne.setText("评价晒单");
                    holder.btnCommandOne.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Here any flag other than "0" triggers the already-reviewed warning.
                            // Goods rows treat only "1" that way.
                            if("0".equals(commentFlag)){
                                commentOrder(id, sId, imgUrl, "sid");
                            }else{
                                new AlertDialog(context).builder()
                                        .setTitle("警告")
                                        .setMsg("您已经评价过此订单")
                                        .setPositiveButton("确定", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                    holder.btnCommandTwo.setText("删除订单");
                    holder.btnCommandTwo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog(context).builder()
                                    .setTitle("警告")
                                    .setMsg("您将要删除订单，确定？")
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteOrder(id);
                                        }
                                    })
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    });
                    holder.btnCommandOne.setVisibility(View.VISIBLE);
                    holder.btnCommandTwo.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOrderStatus.setText("");
                    holder.btnCommandOne.setVisibility(View.GONE);
                    holder.btnCommandTwo.setVisibility(View.GONE);
                }
                // A book row always shows one image with the info block and hides the paid-amount
                // block.
                holder.llOrderInfo.setVisibility(View.VISIBLE);
                holder.llRealityToPay.setVisibility(View.GONE);
                holder.ivOrderImageTwo.setVisibility(View.GONE);
                holder.ivOrderImageThree.setVisibility(View.GONE);
                holder.tvEllipsis.setVisibility(View.GONE);
                holder.tvOrderName.setText(ssBean.getSname());
                holder.tvOrderGoodsPriceOrOrderType.setText(ssBean.getSbelongtype());
                // Shows the default ad image while loading or when the URL cannot be loaded.
                ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(ssBean.getSimgurl()), holder.ivOrderImageOne, R.drawable.ic_default_adimage);
                // The row click passes the raw status string, so the detail screen makes its own
                // decision about status.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpToBookOrderDetail(id, status, imgUrl);
                    }
                });
            }

            // Goods rows choose their layout from the number of detail lines: 0, 1, 2, or 3 and
            // more.
            if(orderBean.getOrderType() == OrderBean.ORDER_TYPE.GOODS) {
                final UsBean usBean = (UsBean) orderBean;
                final String id = usBean.getOrderid();
                final String status = usBean.getOrderstatus();
                holder.tvOrderNo.setText(usBean.getOrdercode());
                // Replaced by the first item's goods name when the order has exactly one detail
                // line.
                holder.tvOrderName.setText(usBean.getSname());

                // Sets the status label and buttons before the layout branches, which touch only
                // the image and info views.
                setOrderStatus(holder, usBean, orderBean.getOrderType());

                int count = usBean.getOrderdetails().size();

                // With no detail lines, the info, paid amount and extra images are all hidden.
                // Image one is not reloaded.
                if (count == 0) {
                    holder.llOrderInfo.setVisibility(View.GONE);
                    holder.llRealityToPay.setVisibility(View.GONE);
                    holder.ivOrderImageTwo.setVisibility(View.GONE);
                    holder.ivOrderImageThree.setVisibility(View.GONE);
                    holder.tvEllipsis.setVisibility(View.GONE);
                } else if (count == 1) {
                    holder.llOrderInfo.setVisibility(View.VISIBLE);
                    holder.llRealityToPay.setVisibility(View.VISIBLE);
                    holder.ivOrderImageTwo.setVisibility(View.GONE);
                    holder.ivOrderImageThree.setVisibility(View.GONE);
                    holder.tvEllipsis.setVisibility(View.GONE);
                    String goodsImgUrl = usBean.getOrderdetails().get(0).getGoodsimg();
                    ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(goodsImgUrl), holder.ivOrderImageOne, R.drawable.ic_default_adimage);
                    holder.tvOrderName.setText(usBean.getOrderdetails().get(0).getGoodsname());
                    String goodsPrice = usBean.getOrderdetails().get(0).getGoodsprice();
                    String goodsCount = usBean.getOrderdetails().get(0).getGoodscount();
                    // The multiplier is left out for a single unit. Example: price "12.5" with
                    // count "3" gives "￥12.5 *3", and count "1" gives "￥12.5".
                    if("1".equals(goodsCount)) {
                        String price = "￥" + goodsPrice;
                        holder.tvOrderGoodsPriceOrOrderType.setText(price);
                    }else{
                        String price = "￥" + goodsPrice +" *" + goodsCount;
                        holder.tvOrderGoodsPriceOrOrderType.setText(price);
                    }
                    // Total is unit price times count, for example 12.5 * 3 = 37.5, which is shown
                    // as "37.50". If either string fails to parse, the total stays 0 and shows
                    // "0.00".
                    float realityPrice = 0;
                    try {
                        realityPrice = Float.parseFloat(goodsPrice) * Integer.parseInt(goodsCount);
                    }catch(NumberFormatException e){
                    }
                    // Locale.CHINA gives a dot as the decimal separator whatever the device locale
                    // is.
                    String price = String.format(Locale.CHINA,"%.2f", realityPrice);
                    holder.tvRealityPrice.setText(price);
                } else if (count == 2) {
                    holder.llOrderInfo.setVisibility(View.GONE);
                    holder.llRealityToPay.setVisibility(View.GONE);
                    holder.ivOrderImageTwo.setVisibility(View.VISIBLE);
                    holder.ivOrderImageThree.setVisibility(View.GONE);
                    holder.tvEllipsis.setVisibility(View.GONE);
                    String goodsImgUrlOne = usBean.getOrderdetails().get(0).getGoodsimg();
                    ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(goodsImgUrlOne), holder.ivOrderImageOne, R.drawable.ic_default_adimage);
                    String goodsImgUrlTwo = usBean.getOrderdetails().get(1).getGoodsimg();
                    ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(goodsImgUrlTwo), holder.ivOrderImageTwo, R.drawable.ic_default_adimage);
                } else if (count >= 3) {
                    holder.llOrderInfo.setVisibility(View.GONE);
                    holder.llRealityToPay.setVisibility(View.GONE);
                    holder.ivOrderImageTwo.setVisibility(View.VISIBLE);
                    holder.ivOrderImageThree.setVisibility(View.VISIBLE);
                    if (count > 3) {
                        holder.tvEllipsis.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvEllipsis.setVisibility(View.GONE);
                    }

                    String goodsImgUrlOne = usBean.getOrderdetails().get(0).getGoodsimg();
                    ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(goodsImgUrlOne), holder.ivOrderImageOne, R.drawable.ic_default_adimage);
                    String goodsImgUrlTwo = usBean.getOrderdetails().get(1).getGoodsimg();
                    ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(goodsImgUrlTwo), holder.ivOrderImageTwo, R.drawable.ic_default_adimage);
                    String goodsImgUrlThree = usBean.getOrderdetails().get(2).getGoodsimg();
                    ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(goodsImgUrlThree), holder.ivOrderImageThree, R.drawable.ic_default_adimage);
                }
                // Goods rows open the detail screen with type "1".
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToOrderDetail(id, status,"1");
                    }
                });
            }

            // Coin rows always use the single-item layout, and the paid-amount slot shows the coin
            // count instead of a price.
            if (orderBean.getOrderType() == OrderBean.ORDER_TYPE.COIN) {
                final EsBean esBean = (EsBean) orderBean;
                final String id = esBean.getId();
                final String status = esBean.getStatus();
                holder.tvOrderNo.setText(esBean.getOrdercode());
                setOrderStatus(holder, esBean, orderBean.getOrderType());

                holder.llOrderInfo.setVisibility(View.VISIBLE);
                holder.llRealityToPay.setVisibility(View.VISIBLE);
                holder.ivOrderImageTwo.setVisibility(View.GONE);
                holder.ivOrderImageThree.setVisibility(View.GONE);
                holder.tvEllipsis.setVisibility(View.GONE);

                ImageLoaderUtil.loadimg(getImgUrlRemoveEndSemicolon(esBean.getImgurl()), holder.ivOrderImageOne, R.drawable.ic_default_adimage);
                holder.tvOrderName.setText(esBean.getName());
                // Appends "积分" to the count, so a coinnum of 200 shows as "200积分".
                String coinNum = esBean.getCoinnum() + "积分";
                holder.tvRealityPrice.setText(coinNum);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Coin rows open the detail screen with type "3".
                        jumpToOrderDetail(id, status,"3");
                    }
                });
            }
            return convertView;
        }
    }


    /**
     * Caches a row's child views so that a recycled row is not searched with findViewById again.
     */
    static class ViewHolder{
        TextView tvOrderNo;
        TextView tvOrderStatus;
        ImageView ivOrderImageOne;
        ImageView ivOrderImageTwo;
        ImageView ivOrderImageThree;
        TextView tvEllipsis;
        LinearLayout llOrderInfo;
        TextView tvOrderName;
        TextView tvOrderGoodsPriceOrOrderType;
        LinearLayout llRealityToPay;
        TextView tvRealityPrice;
        Button btnCommandOne;
        Button btnCommandTwo;
    }

    /**
     * Holds the fragment through a WeakReference, so a reply that arrives after the fragment is
     * gone does not keep it alive. Such a reply is dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragmentReference;

        /**
         * Private, so only the enclosing fragment can create the handler, which it does in
         * onCreate.
         */
        private MyHandler(Fragment fragment){
            mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast is safe only because the single constructor caller passes an
            // OrderListAllFragment.
            OrderListAllFragment mFragment = (OrderListAllFragment) mFragmentReference.get();
            if (mFragment == null) {
                return;
            }
            switch(msg.what){
                case ResultCode.REQUEST_SUCCESS:
                    // Clears the refresh flag before parsing, so the next onStart does not reload
                    // unless the flag is set to 1 again.
                    Configs.SHOULD_REFRESH = 0;
                    mFragment.initOrderListAllDate((String)msg.obj);
                    // Called after parsing, so the spinner stops whether the reply added rows, was
                    // empty or was an error.
                    mFragment.stopRefreshing();
                    break;
                case ResultCode.REQUEST_FAILURE:
                    // Undoes the increment made by a bottom pull, so the same page is requested
                    // next time. Page 0 is never reduced below zero.
                    if (mFragment.pageNum > 0) mFragment.pageNum--;//请求出错，上拉加载的页码退回
                    mFragment.stopRefreshing();
                    break;
                // Each action reply goes to the parser for its own message id. None of these cases
                // touch the spinner or pageNum.
                case CONFIRM_COMPLETE_SUCCESS:
                    mFragment.getConfirmCompleteCallBackMsg((String)msg.obj);
                    break;
                case DELETE_ORDER_SUCCESS:
                    mFragment.getDeleteOrderCallBackMsg((String)msg.obj);
                    break;
                case CANCEL_ORDER_SUCCESS:
                    mFragment.getCancelOrderCallBackMsg((String)msg.obj);
                    break;
                case CONFIRM_RECEIVE_SUCCESS:
                    mFragment.getConfirmReceiveCallBackMsg((String)msg.obj);
                    break;
                case BUY_AGAIN_SUCCESS:
                    mFragment.getBuyAgainCallBackMsg((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
