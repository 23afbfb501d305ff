/*
 * Shows the details of one discount or coupon, identified by an id passed in the launching intent,
 * and lets the user claim it. onCreate reads the id and posts a detail request. The reply comes
 * back as a message to MyHandler, which picks a method by the message code: getCouponDetailData
 * fills the views through initCouponDetailView. The claim button posts a second request, and its
 * reply goes to getDoDiscountCallBackMsg, which greys out and disables the button on success. Both
 * requests use vid from the intent, and the comment-list button uses sidDetail, which is set from
 * the parsed detail.
 */
package com.zenvitia.caoqiaocommunity.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.myorder.CommentListActivity;
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.MyLifeCouponDetailModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.TextViewUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * 优惠打折详情
 */

public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CouponDetailActivity";
    //控件
    @ViewInject(R.id.iv_icon_coupon_detail)
    private ImageView ivIcon;//头像
    @ViewInject(R.id.tv_title_coupon_detail)
    private TextView tvTitle;//标题
    @ViewInject(R.id.tv_validity_date_coupon_detail)
    private TextView tvValidityDate;//有效期
    @ViewInject(R.id.btn_get_coupon_detail)
    private Button btn_get;//获取按钮
    @ViewInject(R.id.tv_store_name_coupon_detail)
    private TextView tvStoreName;//商家名称
    @ViewInject(R.id.tv_book_num_coupon_detail)
    private TextView tvStoreBookNum;//预定数
    @ViewInject(R.id.tv_store_type_coupon_detail)
    private TextView tvStoreType;//商家类型
    @ViewInject(R.id.tv_store_phone_coupon_detail)
    private TextView tvStorePhone;//商家电话
    @ViewInject(R.id.rb_store_scores_coupon_detail)
    private RatingBar rbStoreScore;//商家评分
    @ViewInject(R.id.tv_comment_num_coupon_detail)
    private TextView tvCommentNum;//点评数
    @ViewInject(R.id.tv_store_address_coupon_detail)
    private TextView tvStoreAddress;//商家地址
    @ViewInject(R.id.tv_store_detail_address_coupon_detail)
    private TextView tvStoreDetailAddress;//商家详细地址
    @ViewInject(R.id.tv_store_profile_coupon_detail)
    private TextView tvStoreProfile;//商家简介
    @ViewInject(R.id.ll_location_coupon_detail)
    LinearLayout ll_location;//跳转到地图
    @ViewInject(R.id.ll_comment_coupon_detail)
    LinearLayout llComment;//跳转到点评列表界面

    //数据model
    private MyLifeCouponDetailModule couponDetailModule=null;

    //全局handler
    private MyHandler mHandler=null;

    //外部参数变量
    private String vid;//优惠打折ID
    /**
     * Seller id taken from the detail reply, or null when the reply has no seller; the
     * comment-list button does nothing while it is null or empty.
     */
    private String sidDetail;//商家ID，点评用到

    //外部参数常量
    public static final String VID_FLAG = "vidFlag";//优惠打折id常量Key


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        ViewUtils.inject(this);
        initNavigationTitle("优惠打折",true);

        btn_get.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        llComment.setOnClickListener(this);

        mHandler=new MyHandler(this);

        Intent intent = getIntent();
        vid = intent.getStringExtra(VID_FLAG);
        // A missing or empty id shows a toast and closes the screen, so no request is ever sent
        // without a vid.
        if (!TextUtils.isEmpty(vid)) {
            requestCouponDetailData();
        }else{
            ToastUtil.toast(context, "打折优惠ID错误，请退出重试");
            finish();
        }

    }

    /**
     * Starts this screen with the coupon id stored under VID_FLAG, the key onCreate reads back.
     */
    public static void actionStart(Context context,String vid) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra(VID_FLAG,vid);
        context.startActivity(intent);
    }

    /**
     * @function:   1.请求优惠打折详情数据
     */
    private void requestCouponDetailData() {
        final RequestParams reParams = new RequestParams();
        // The user id comes from the cache, with an empty string when none is stored.
        reParams.addBodyParameter("userid", CacheUtils.getString(context, "userid", ""));
        reParams.addBodyParameter("vid", vid);

        // The what code REQUEST_SUCCESS must match the case in MyHandler.handleMessage that routes the reply
        // to getCouponDetailData.
        RequestPostThread requestPostThread = new RequestPostThread(context, reParams, mHandler,
                UrlConstants.DISCOUNT_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();

    }

    /**
     * @function:   2.获得打折优惠详情数据、并解析数据
     */
    private void getCouponDetailData(String result) {
        // The views are filled only when the reply is non-empty, parses, has code "1" and carries
        // data. Otherwise the screen keeps its layout defaults and nothing is shown to the user.
        if (!TextUtils.isEmpty(result)) {
            couponDetailModule = JsonDealUtil.fromJson(result, MyLifeCouponDetailModule.class);
            if (couponDetailModule!=null&&couponDetailModule.getCode().equals("1")&&
                    couponDetailModule.getData()!=null) {
                    initCouponDetailView();//初始界面显示
            }
        }
    }

    /**
     * @function:  3.初始数据界面显示
     */
    private void initCouponDetailView() {
        MyLifeCouponDetailModule.DataBean couponBean=couponDetailModule.getData();
        if (couponBean!=null) {
            sidDetail=couponBean.getSeller()!=null?couponBean.getSeller().getSid():null;
            //初始数据显示
            ImageLoaderUtil.loadimg( couponBean.getVimgurl(), ivIcon, 0);
            tvTitle.setText(couponBean.getVname()+"");
            tvValidityDate.setText(couponBean.getStarttime() + " - " + couponBean.getEndtime());

            // A coupon this user already claimed (flag "1") gets the same greyed, non-clickable
            // button that a successful claim produces in getDoDiscountCallBackMsg.
            if (couponBean.getIsgetflag().equals("1")) {
                btn_get.setText("已领取");
                btn_get.setTextColor(getResources().getColor(R.color.gray_text));
                btn_get.setBackgroundResource(R.drawable.shape_rect_btn_unable);
                btn_get.setClickable(false);
            }

            MyLifeCouponDetailModule.DataBean.SellerBean sellerBean=couponBean.getSeller();
            if (sellerBean!=null) {
                String sname=couponBean.getSeller().getSname();
                tvStoreName.setText(""+sname);
                tvStoreBookNum.setText(""+couponBean.getSeller().getPreparecount());
                tvStoreAddress.setText(""+couponBean.getSeller().getSaddress());
                tvStoreType.setText(""+couponBean.getSeller().getSbelongtype());
                tvStorePhone.setText(""+couponBean.getSeller().getSphonenum());
                TextViewUtils.setTvText(tvStoreDetailAddress,couponBean.getSeller().getSdetailaddress());

                // The score arrives as a numeric string, so "4.5" sets a rating of 4.5; a null
                // score leaves the bar at its default.
                String scorefive=couponBean.getSeller().getScoreoffive();
                if (scorefive!=null) {
                    rbStoreScore.setRating(Float.parseFloat(couponBean.getSeller().getScoreoffive()));
                }
                tvCommentNum.setText(""+couponBean.getSeller().getCommentcount());
                tvStoreProfile.setText(""+couponBean.getSeller().getSprofile());
            }
        }
    }

    /**
     * @function:   4. 点击打折优惠领取时，请求打折优惠领取后台数据
     */
    private void requestGetDiscountCoupon() {
        final RequestParams reParams = new RequestParams();
        reParams.addBodyParameter("userid", CacheUtils.getString(context, "userid", ""));
        reParams.addBodyParameter("vid", vid);

        // The what code REQUEST_SUCCESS_ONE must match the claim case in MyHandler.handleMessage.
        RequestPostThread requestPostThread = new RequestPostThread(context, reParams, mHandler,
                UrlConstants.DO_DISCOUNT, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    /**
     * @function:   5. 打折优惠领取时，获得后台返回的信息并解析
     */
    private void getDoDiscountCallBackMsg(String result) {
        // An empty or unparsable reply does nothing. A reply with any code other than "1" shows
        // the server's message text in a toast.
        if (!TextUtils.isEmpty(result)) {
            CallBackMsgModule couponDoDiscount=JsonDealUtil.fromJson(result, CallBackMsgModule.class);
            if (couponDoDiscount!=null) {
                if (couponDoDiscount.getCode().equals("1")) {
                    ToastUtil.toast(context,"领取成功");
                    btn_get.setText("已领取");
                    btn_get.setTextColor(getResources().getColor(R.color.gray_text));
                    btn_get.setBackgroundResource(R.drawable.shape_rect_btn_unable);
                    // Making the button non-clickable stops this button from sending more claim
                    // requests after a success.
                    btn_get.setClickable(false);
                }else{
                    ToastUtil.toast(context,couponDoDiscount.getMsg());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_coupon_detail:
                requestGetDiscountCoupon();//点击打折优惠领取时，访问后台，请求数据
                break;

            case R.id.ll_location_coupon_detail:
                // Starts the map screen without any extras.
                Intent intent = new Intent(this, MapShowActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_comment_coupon_detail:
                if (!TextUtils.isEmpty(sidDetail)) {
                    Intent intent2 = new Intent(this, CommentListActivity.class);
                    // The seller id is passed under the key "gid".
                    intent2.putExtra("gid", sidDetail);
                    startActivity(intent2);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 1.当所在活动Activity不存在了，子线程依旧在持有对Activity的引用，这就产生了内存泄露，也是上面警告的原因。
     * 2.声明为静态类，就不会持有外部类的引用了，那么匿名类也就不行了。这样，内存泄露的问题就得到解决了
     */
    public static class MyHandler extends Handler{
        /**
         * Weak, so a pending request does not keep the activity alive.
         */
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, get returns null and the reply is
            // dropped. The cast holds because the only MyHandler built in this file is the one
            // onCreate builds with this activity.
            CouponDetailActivity couponDetailActivity=(CouponDetailActivity)mActivity.get();
            if (couponDetailActivity==null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS://1.请求优惠打折详情数据
                    // msg.obj carries the raw reply string. The two cases match the codes that the
                    // two request methods give their threads.
                    couponDetailActivity.getCouponDetailData((String) msg.obj);
                    break;

                case ResultCode.REQUEST_SUCCESS_ONE://4. 点击打折优惠领取时，请求打折优惠领取后台数据
                    couponDetailActivity.getDoDiscountCallBackMsg((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }



}
