/*
 * Shopping-cart screen that loads the user's cart, lets items be checked, changed in quantity or
 * deleted, and submits the checked ones for checkout. Every server call goes through
 * RequestPostThread and returns to MyHandler, where msg.what picks the next step. REQUEST_SUCCESS
 * rebuilds the list, REQUEST_SUCCESS_ONE handles a quantity update and REQUEST_SUCCESS_TWO handles
 * the checkout reply. checkedStates holds each row's check mark by list position and drives the
 * total price, the item count on the checkout button and the order string. Any successful quantity
 * change or deletion triggers a full reload, which restores check marks by cart id.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.BuyCartInfoModule;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.MallCartModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.zenvitia.caoqiaocommunity.view.AddAndSubView;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

    @ViewInject(R.id.lv_goods_list_cart_sc)
    private ListView lvGoodsList;
    @ViewInject(R.id.cb_choose_all_cart_sc)
    private CheckBox cbChooseAll;
    @ViewInject(R.id.tv_sum_price_cart)
    private TextView tvSumPrice;
    @ViewInject(R.id.btn_count_cart_sc)
    private Button btnCount;
    @ViewInject(R.id.tv_hint_no_data_cart)
    private TextView hintNoData;
    /**
     * Created on the first data load only; later loads just notify it and recompute the totals.
     */
    private GoodsItemAdapter goodsItemAdapter = null;
    private MallCartModule mallCartModule = null;
    /**
     * Replaced by each non-empty load; an empty or failed load clears it, or creates it empty, so
     * it is non-null after the first load.
     */
    private List<MallCartModule.DataBean> cartGoodsItems = null;
    private MyHandler mHandler = null;
    /**
     * Keyed by position 0..size-1; the summing loops unbox checkedStates.get(i), so every position
     * needs an entry before they run, which initGoodsListData provides.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private static final String TAG="CartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        ViewUtils.inject(this);
        initNavigationTitle("购物车", true);
        // Must exist before requestCartData, which passes it to the request thread.
        mHandler = new MyHandler(context);
        lvGoodsList.setOnItemLongClickListener(this);
        requestCartData();

    }

    public static void actionStart(Context c) {
        Intent intent = new Intent(c, CartActivity.class);
        c.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog(context).builder().setTitle("警告").setMsg("您将从购物车删除此商品，确定？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartId = cartGoodsItems.get(position).getCartid();
                // A count of 0 asks the server to delete the cart line.
                updateCartGoodsNumber(cartId, 0);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

        return false;
    }

    /**
     * 请求购物车数据
     */
    private void requestCartData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.CART_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void initGoodsListData(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            mallCartModule = JsonDealUtil.fromJson(jsonString, MallCartModule.class);
            // 记下已勾选商品的购物车id，重新加载后按id恢复勾选（删除商品后位置会变）
            List<String> checkedCartIds = new ArrayList<>();
            // Saves the cart ids of checked rows before the list is replaced. Example: rows A, B,
            // C with only B checked; after A is deleted the new list is B, C, and B at position 0
            // gets true again.
            for (int i = 0; cartGoodsItems != null && i < cartGoodsItems.size(); i++) {
                if (checkedStates.get(i)) checkedCartIds.add(cartGoodsItems.get(i).getCartid());
            }
            // Only a reply with code "1" and at least one item counts as a cart with contents.
            if (mallCartModule != null && mallCartModule.getCode().equals("1") && mallCartModule.getData() != null && mallCartModule.getData().size() > 0) {
                cartGoodsItems = mallCartModule.getData();
                // 有数据，则隐藏提示无数据项
                hintNoData.setVisibility(View.GONE);
                cbChooseAll.setClickable(true);
            }else{
                //恢复初始状态
                if(cartGoodsItems!=null){
                    cartGoodsItems.clear();}
                else{
                    cartGoodsItems=new ArrayList<>();
                }
                hintNoData.setVisibility(View.VISIBLE);
                cbChooseAll.setClickable(false);
            }
            // Rebuilt so there is exactly one entry per new position, checked only if its cart id
            // was checked before.
            checkedStates.clear();
            for (int i = 0; i < cartGoodsItems.size(); i++) {
                checkedStates.put(i, checkedCartIds.contains(cartGoodsItems.get(i).getCartid()));
            }

            initGoodsListView();
        }
    }

    /**
     * 设置购物车的ListView
     */
    private void initGoodsListView() {
        // On the first load the adapter constructor resets every state to false; checkedCartIds is
        // always empty then, because cartGoodsItems was still null when it was collected.
        if (goodsItemAdapter == null) {
            goodsItemAdapter = new GoodsItemAdapter();
            lvGoodsList.setAdapter(goodsItemAdapter);

            cbChooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking select-all marks every row and recomputes both totals.
                    if (isChecked) {
                        for (int i = 0; i < cartGoodsItems.size(); i++) {
                            checkedStates.put(i, true);
                        }
                        setBtnCountText(getSumCount());
                        tvSumPrice.setText("合计：￥" + getSumPrice());
                    } else if (!isChecked && !checkedStates.containsValue(false)) {
                        // 全部勾选时取消全选才清空；取消单个商品引起的全选框取消不进这里，其他商品保持勾选
                        for (int i = 0; i < cartGoodsItems.size(); i++) {
                            checkedStates.put(i, false);
                        }
                        setBtnCountText(0);
                        tvSumPrice.setText("合计：￥0.00");
                    }
                    goodsItemAdapter.notifyDataSetChanged();
                }
            });
        } else {
            goodsItemAdapter.notifyDataSetChanged();
            tvSumPrice.setText("合计：￥" + getSumPrice());
            setBtnCountText(getSumCount());
        }
    }

    /**
     * 获取目前checkbox选中的商品数量
     */
    private int getSumCount() {
        // Adds goodscount for each checked row; a non-numeric count makes parseInt throw.
        int sumCount = 0;
        for (int i = 0; i < cartGoodsItems.size(); i++) {
            if (checkedStates.get(i)) {
                MallCartModule.DataBean goods = cartGoodsItems.get(i);
                int number = Integer.parseInt(goods.getGoodscount());
                sumCount += number;
            }
        }
        return sumCount;
    }

    /**
     * 获取目前checkbox选中的商品价格
     */
    private String getSumPrice() {
        // Sums price times count in float. The result is the float's default String form, not
        // fixed to two decimals like the "0.00" shown after clearing.
        float sumPrice = 0;
        for (int i = 0; i < cartGoodsItems.size(); i++) {
            if (checkedStates.get(i)) {
                MallCartModule.DataBean goods = cartGoodsItems.get(i);
                float eachPrice = Float.parseFloat(goods.getGoodsprice());
                int number = Integer.parseInt(goods.getGoodscount());
                sumPrice += number * eachPrice;
            }
        }
        return String.valueOf(sumPrice);
    }

    /**
     * 更新购物车中的商品数量
     *
     * @param cartgoodscountn 商品数量，0 表示删除
     */
    private void updateCartGoodsNumber(String cartId, int cartgoodscountn) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cartid", cartId);
        // The count is sent as decimal text; the reply comes back under REQUEST_SUCCESS_ONE.
        params.addBodyParameter("cartgoodscount", Integer.toString(cartgoodscountn));

        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SET_GOODS_COUNT, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    private void getUpdateCartGoodsNumberCallBackMsg(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);
            // Code "1" reloads the whole cart rather than patching the row, so totals and check
            // marks are rebuilt from the server's data.
            if (callBackMsgModule != null && callBackMsgModule.getCode().equals("1")) {
                //刷新
                requestCartData();
            } else {
                ToastUtil.toast(CartActivity.this, "数量更新失败！");
            }
        }
        LogHelper.d(TAG, jsonString);
    }

    /**
     * 设置结算按钮文字
     */
    private void setBtnCountText(int count) {
        if (count == 0) {
            btnCount.setText("结算");
        } else {
            btnCount.setText("结算" + "(" + count + ")");
        }
    }

    @OnClick(R.id.btn_count_cart_sc)
    private void btnCountOnClick(final View v) {
        requestBuyGoods();
    }

    private void requestBuyGoods() {
        // Builds "cartid$count" entries joined by commas. Example: checked ids 7 and 9 with counts
        // 2 and 1 give ",7$2,9$1", and deleteCharAt(0) leaves "7$2,9$1".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cartGoodsItems.size(); i++) {
            if (checkedStates.get(i)) {
                sb.append(",");
                sb.append(cartGoodsItems.get(i).getCartid()).append("$").append(cartGoodsItems.get(i).getGoodscount());
            }
        }
        if(sb.length() != 0) {sb.deleteCharAt(0);}

        String orderInfo = sb.toString();
        // The string is empty only when no row is checked, so nothing is sent.
        if(TextUtils.isEmpty(orderInfo)){
            ToastUtil.toast(context,"请选择商品！");
        }
        else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", CacheUtils.getUserId(context));
            params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
            params.addBodyParameter("orderinfo", orderInfo);
            RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                    UrlConstants.BUY_CART_INFO, loadDialog, ResultCode.REQUEST_SUCCESS_TWO);
            requestPostThread.excute();
        }
    }

    private void getDataForPaying(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            BuyCartInfoModule buyCartInfoModule = JsonDealUtil.fromJson(jsonString, BuyCartInfoModule.class);
            if (buyCartInfoModule != null && buyCartInfoModule.getCode().equals("1") && buyCartInfoModule.getData() != null) {

                // The cached role id picks the next screen: "4" opens OrderConfirmActivity, "5"
                // opens FillInReceiveInfoActivity, and any other value only shows a toast.
                if("4".equals(CacheUtils.getAppRoleId(context))){
                    OrderConfirmActivity.actionStart(this,buyCartInfoModule);
                }
                else if("5".equals(CacheUtils.getAppRoleId(context))){
                    FillInReceiveInfoActivity.actionStart(this,buyCartInfoModule);
                }
                else{
                    ToastUtil.toast(context,"您没有权限操作此页面");
                }

            }
        }
    }

    private class GoodsItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private HashMap<Integer, Boolean> isSelected = null;

        public GoodsItemAdapter() {
            this.mInflater = LayoutInflater.from(context);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();

        }

        // 初始化isSelected的数据
        private void initDate() {
            // Also resets checkedStates to false for every current position.
            for (int i = 0; i < cartGoodsItems.size(); i++) {
                getIsSelected().put(i, false);
            }
            //同时 初始化map
            for (int i = 0; i < cartGoodsItems.size(); i++) {
                checkedStates.put(i, false);
            }
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }


        @Override
        public int getCount() {
            return cartGoodsItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cartGoodsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Rows are recycled, so their views are looked up once and kept in a ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_cart_item_goodslist, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_goods_image_cart);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name_cart);
                viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price_cart);
                viewHolder.cbIsChecked = (CheckBox) convertView.findViewById(R.id.cb_is_checked_cart);
                viewHolder.rlCkecked = (RelativeLayout) convertView.findViewById(R.id.rl_is_ckecked_cart);
                viewHolder.addAndSubView = (AddAndSubView) convertView.findViewById(R.id.add_sub_view_cart);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            convertView.setLongClickable(true);

            MallCartModule.DataBean goods = cartGoodsItems.get(position);

            ImageLoaderUtil.loadimg(goods.getGoodsiconimg(), viewHolder.icon, 0);
            viewHolder.goodsName.setText(goods.getGoodsname());
            viewHolder.goodsPrice.setText("￥" + goods.getGoodsprice());
            viewHolder.addAndSubView.setNumber(goods.getGoodscount());
            viewHolder.addAndSubView.setMinNumber(0);

            final String cartId=goods.getCartid();
            // Read once when the row is bound; the sub callback compares against this bind-time
            // value, not the live number.
            final int goodsNumber = viewHolder.addAndSubView.getNumber();
            final ViewHolder finalViewHolder = viewHolder;


            // Quantity buttons send an update only while the row's checkbox is checked. add sends
            // the current number plus one and sub sends minus one; the reply reloads the cart.
            viewHolder.addAndSubView.setListener(new AddAndSubView.NumberListener() {
                @Override
                public void add(int num) {
                    if (finalViewHolder.cbIsChecked.isChecked()) {
                        int number = finalViewHolder.addAndSubView.getNumber();
                        updateCartGoodsNumber(cartId, number + 1);
                    }
                }

                @Override
                public void sub(int num) {
                    if (finalViewHolder.cbIsChecked.isChecked() && goodsNumber > 0) {
                        int number = finalViewHolder.addAndSubView.getNumber();
                        updateCartGoodsNumber(cartId, number - 1);
                    }
                }
            });

            // setChecked does not fire the click listener below, so rebinding a recycled row never
            // toggles its stored state.
            viewHolder.cbIsChecked.setChecked(checkedStates.get(position));

            viewHolder.cbIsChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this row's state and recomputes totals; if the row was checked before
                    // the click, select-all is unchecked, and its listener then sees a false entry
                    // and leaves the other rows alone.
                    Boolean isCheck = checkedStates.get(position);
                    checkedStates.put(position, !isCheck);
                    tvSumPrice.setText("合计：￥" + getSumPrice());
                    setBtnCountText(getSumCount());
                    //点击了一个item的checkbox，全选框应该会自动 勾取消
                    if (isCheck ) {
                        cbChooseAll.setChecked(false);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Handler holding the activity through a weak reference.
     */
    public static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a request is in flight.
         */
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CartActivity mActivity = (CartActivity) mActivityReference.get();
            // Replies that arrive after the activity is gone are dropped.
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    mActivity.initGoodsListData((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    mActivity.getUpdateCartGoodsNumberCallBackMsg((String) msg.obj);
                    break;
                case ResultCode.REQUEST_SUCCESS_TWO:
                    mActivity.getDataForPaying((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Holds one row's child views so getView does not repeat findViewById for recycled rows.
     */
    static class ViewHolder {
        ImageView icon;
        TextView goodsName;
        TextView goodsPrice;
        CheckBox cbIsChecked;
        RelativeLayout rlCkecked;
        AddAndSubView addAndSubView;

    }
}
