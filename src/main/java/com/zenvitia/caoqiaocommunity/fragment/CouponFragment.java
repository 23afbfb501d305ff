/*
 * Shows the user's vouchers of one status in a list. newInstance stores the status in the
 * arguments, onCreate reads it back, and every onResume posts a voucher-list request whose reply
 * reaches MyHandler. The handler passes the JSON to initCouponListData, which parses it into
 * voucherListModule. The adapter reads that field directly and keeps no copy, so replacing the
 * module and notifying is enough to redraw. Type "1" rows open the voucher detail screen and type
 * "2" rows open the points-exchange screen.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.CouponMyActivity;
import com.zenvitia.caoqiaocommunity.activity.MyConvertCouponActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterMyVoucherListModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.TextViewUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CouponFragment extends BaseFragment {
    private static final String STATUS_FLAG = "statusFlag";
    /**
     * Sent as the "vstatus" request field; stays null when the fragment was made without
     * arguments.
     */
    private String vStatus;
    private MyCenterMyVoucherListModule voucherListModule = null;
    @ViewInject(R.id.listView)
    private ListView listView;
    private CouponRecordAdapter couponAdapter;
    @ViewInject(R.id.tv_hint)
    private TextView tvHintTextView;
    @ViewInject(R.id.srl_swipyRefreshLayout)
    private SwipeRefreshLayout srlLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the status from the arguments works both for a new fragment and for one the
        // system recreates, because newInstance only stores it there.
        Bundle bundle = getArguments();
        if (bundle != null) {
            vStatus = bundle.getString(STATUS_FLAG);
        }
    }

    public static CouponFragment newInstance(String vStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(STATUS_FLAG, vStatus);
        CouponFragment couponFragment = new CouponFragment();
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on each resume, so the list is fetched again whenever the fragment
        // returns to the foreground, not only on first display.
        requestCouponListData();
    }

    private void requestCouponListData() {
        // A new handler is made for each request. It holds the fragment only weakly, so a reply
        // that arrives after the fragment is gone is dropped.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        params.addBodyParameter("vstatus", vStatus);
        // The request thread gets the shared loading dialog and the REQUEST_SUCCESS code;
        // MyHandler acts only on that code.
        RequestPostThread requestPostThread = new RequestPostThread(context, params,
                mHandler, UrlConstants.VOUCHER_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }


    private void initCouponListData(String jsonString) {
        // A null or empty reply changes nothing, so whatever the list showed before stays on
        // screen.
        if (!TextUtils.isEmpty(jsonString)) {
            voucherListModule = JsonDealUtil.fromJson(jsonString,
                    MyCenterMyVoucherListModule.class);
            // The hint is shown, and a list shown before is taken away, when parsing gives null,
            // the code is not "1", or the data list is empty.
            if (voucherListModule == null || !voucherListModule.getCode().equals("1")
                    || voucherListModule.getData() == null || voucherListModule.getData().size() <= 0) {
                tvHintTextView.setVisibility(View.VISIBLE);
                // Clearing the adapter field makes the next non-empty result build and attach a
                // new adapter instead of notifying a detached one.
                couponAdapter = null;
                listView.setAdapter(null);
            } else {
                tvHintTextView.setVisibility(View.GONE);
                initMyCouponListView();
            }
        }
    }


    private void initMyCouponListView() {
        // The first non-empty result creates and attaches the adapter. Later results only notify
        // it, because it already reads the new voucherListModule.
        if (couponAdapter == null) {
            couponAdapter = new CouponRecordAdapter();
            listView.setAdapter(couponAdapter);
        } else {
            couponAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Count and items come straight from voucherListModule, so this adapter is attached only while
     * that module holds a non-empty data list.
     */
    class CouponRecordAdapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return voucherListModule.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return voucherListModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used here; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates the layout and caches its child views in the tag; a recycled row
            // reads them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_coupon_record, parent, false);
                viewHolder.ivCouponIcon = (ImageView) convertView.findViewById(R.id.iv_coupon);
                viewHolder.tvCouponType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
                viewHolder.tvCouponTitle = (TextView) convertView.findViewById(R.id.tv_coupon_title);
                viewHolder.tvCouponPhone = (TextView) convertView.findViewById(R.id.tv_coupon_phone);
                viewHolder.tvCouponAddr = (TextView) convertView.findViewById(R.id.tv_coupon_addr);
                viewHolder.tvCouponStatus = (TextView) convertView.findViewById(R.id.tv_coupon_use);
                viewHolder.tvCouponTimeStart = (TextView) convertView.findViewById(R.id.tv_coupon_time_start);
                viewHolder.tvCouponTimeEnd = (TextView) convertView.findViewById(R.id.tv_coupon_time_end);
                viewHolder.llCouponTime = (LinearLayout) convertView.findViewById(R.id.ll_coupon_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final MyCenterMyVoucherListModule.DataBean couponDataBean =
                    voucherListModule.getData().get(position);

            // Type "1" is a store voucher with a validity period. Its vtype picks the badge: "2"
            // gives the orange coupon label and "1" gives the red discount label.
            if ("1".equals(couponDataBean.getType())) {
                viewHolder.llCouponTime.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadimg(couponDataBean.getVimgurl(),
                        viewHolder.ivCouponIcon, R.drawable.grzx_repair_small);
                if ("2".equals(couponDataBean.getVtype())) {
                    viewHolder.tvCouponType.setText("优惠券");
                    viewHolder.tvCouponType.setBackgroundResource(R.color.orange);
                } else if ("1".equals(couponDataBean.getVtype())) {
                    viewHolder.tvCouponType.setText("打折");
                    viewHolder.tvCouponType.setBackgroundResource(R.color.red);
                }
                viewHolder.tvCouponTitle.setText(couponDataBean.getVname());
                String phonenum = couponDataBean.getSphonenum();
                String address = couponDataBean.getSaddress();

                TextViewUtils.setTvTextAdd(viewHolder.tvCouponPhone, "电话:", phonenum);
                TextViewUtils.setTvTextAdd(viewHolder.tvCouponAddr, "地址:", address);
                viewHolder.tvCouponTimeStart.setText(couponDataBean.getStarttime());
                viewHolder.tvCouponTimeEnd.setText(couponDataBean.getEndtime());
                // Status "1", "2" and "3" map to unused, used and expired.
                if ("1".equals(couponDataBean.getStatus())) {
                    viewHolder.tvCouponStatus.setText("未使用");
                } else if ("2".equals(couponDataBean.getStatus())) {
                    viewHolder.tvCouponStatus.setText("已使用");
                } else if ("3".equals(couponDataBean.getStatus())) {
                    viewHolder.tvCouponStatus.setText("已过期");
                }
                // Copied into a final local so the click listener captures this row's id.
                final String vid = couponDataBean.getVid();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponMyActivity.actionStart(context, vid);
                    }
                });
            } else if ("2".equals(couponDataBean.getType())) {
                viewHolder.llCouponTime.setVisibility(View.GONE);
                ImageLoaderUtil.loadimg(couponDataBean.getImgurl(),
                        viewHolder.ivCouponIcon, R.drawable.grzx_repair_small);
                viewHolder.tvCouponType.setText("");
                viewHolder.tvCouponType.setBackgroundResource(R.drawable.wodekaquan_jifenhuanli_img);
                viewHolder.tvCouponTitle.setText(couponDataBean.getName());
                TextViewUtils.setTvTextAdd(viewHolder.tvCouponPhone, "积分:", couponDataBean.getCoinnum() + "积分");
                TextViewUtils.setTvTextAdd(viewHolder.tvCouponAddr, "店铺名称:", couponDataBean.getSname());
                // Only the unused and used statuses get a label for this type.
                if ("1".equals(couponDataBean.getStatus())) {
                    viewHolder.tvCouponStatus.setText("未使用");
                } else if ("2".equals(couponDataBean.getStatus())) {
                    viewHolder.tvCouponStatus.setText("已使用");
                }
                // The detail values are captured now, so a click opens the exchange screen with
                // this row's data and image list.
                final String vid = couponDataBean.getVid();
                final String name = couponDataBean.getName();
                final String coinNum = couponDataBean.getCoinnum();
                final String storeName = couponDataBean.getSname();
                final String status = couponDataBean.getStatus();
                // The cast needs getImgurlList to return an ArrayList at run time; any other List
                // type throws ClassCastException.
                final ArrayList<String> imgUrlList = (ArrayList<String>) couponDataBean.getImgurlList();
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyConvertCouponActivity.actionStart(context, vid, name, coinNum,
                                storeName, status, imgUrlList);
                    }
                });
            }
            return convertView;
        }
    }


    /**
     * Static with a weak reference, so a pending message does not keep a destroyed fragment alive.
     * A cleared reference makes handleMessage return without touching any views.
     */
    public static class MyHandler extends Handler {
        WeakReference<Fragment> mFragment;

        MyHandler(Fragment fragment) {
            mFragment = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CouponFragment couponFragment = (CouponFragment) mFragment.get();
            if (couponFragment == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // msg.obj carries the reply body as a String.
                    couponFragment.initCouponListData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches a row's child views so getView looks them up only once for each inflated row.
     */
    static class ViewHolder {
        ImageView ivCouponIcon;
        TextView tvCouponType;
        TextView tvCouponTitle;
        TextView tvCouponPhone;
        TextView tvCouponAddr;
        TextView tvCouponTimeStart;
        TextView tvCouponTimeEnd;
        TextView tvCouponStatus;
        LinearLayout llCouponTime;
    }
}
