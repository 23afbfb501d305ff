/*
 * Shows the general personal-centre screen, which combines the header data passed in the arguments
 * with two server requests. onCreateView binds the views, creates MyHandler, wires every entry row
 * and draws the header through initPersonalInfo. onResume asks for the seller application status
 * on every resume, and on later resumes it also refetches the personal info when a user id is
 * cached. Both requests run on RequestPostThread and report back through MyHandler, whose message
 * code selects dealData or getSellerApplyStatus. Those two update data or applyStatusFlag and
 * applyStatusMsg. onClick reads the cached app role id and applyStatusFlag to decide whether the
 * repair-record and business-entry rows open anything.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.ApplyResideActivity;
import com.zenvitia.caoqiaocommunity.activity.BusinessEnter2Activity;
import com.zenvitia.caoqiaocommunity.activity.CouponRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.JifenConvertActivity;
import com.zenvitia.caoqiaocommunity.activity.MyFavoriteActivity;
import com.zenvitia.caoqiaocommunity.activity.MyInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.RepairRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.SettingActivity;
import com.zenvitia.caoqiaocommunity.activity.UserInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.OrderListActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterInfo;
import com.zenvitia.caoqiaocommunity.module.SellerApplyStatusModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

/**
 * 个人中心
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned by ViewUtils.inject in onCreateView; null before that.
     */
    @ViewInject(R.id.rl_personal_info)
    RelativeLayout rl_personal_info;
    @ViewInject(R.id.ll_setting)
    LinearLayout ll_setting;
    @ViewInject(R.id.ll_myinfo)
    LinearLayout ll_myinfo;
    @ViewInject(R.id.btn_person_add)
    Button btn_person_add;
    @ViewInject(R.id.ll_myorder)
    LinearLayout ll_myorder;
    @ViewInject(R.id.ll_repair_record)
    LinearLayout ll_repair_record;
    @ViewInject(R.id.ll_my_coupon)
    LinearLayout ll_my_coupon;
    @ViewInject(R.id.ll_my_store)
    LinearLayout ll_my_store;
    @ViewInject(R.id.ll_fen_exchange)
    LinearLayout ll_fen_exchange;
    @ViewInject(R.id.ll_business_enter)
    LinearLayout ll_business_enter;

    /**
     * 头像
     */
    @ViewInject(R.id.iv_circle_touxiang)
    private ImageView ivPhoto;
    /**
     * 昵称
     */
    @ViewInject(R.id.tv_phone)
    private TextView tvNick;
    /**
     * 积分
     */
    @ViewInject(R.id.tv_jifen)
    private TextView tvJiFen;

    /**
     * 申请状态
     */
    @ViewInject(R.id.tv_nickname)
    private TextView tvApplyState;


    /**
     * The non-null defaults let initPersonalInfo run when the arguments carry no "infoBean", since
     * onAttach then keeps this empty DataBean.
     */
    private MyCenterInfo infoBean = new MyCenterInfo();
    private MyCenterInfo.DataBean data = new MyCenterInfo.DataBean();

    /**
     * applyStatusFlag stays null until the first non-empty status reply, after which
     * getSellerApplyStatus keeps it at "0" or "1". applyStatusMsg is only assigned when the flag
     * is "0".
     */
    private String applyStatusMsg = null;
    private String applyStatusFlag = null;

    /**
     * Lets onResume skip the personal-info refetch on the first resume, because onCreateView has
     * just drawn the header from the arguments.
     */
    private boolean isFirstShow = true;

    /**
     * Created in onCreateView, which the lifecycle runs before onResume issues the requests that
     * post to it.
     */
    private MyHandler mHandler = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        infoBean = (MyCenterInfo) getArguments().getSerializable("infoBean");
        // Unlike the role-specific fragments, a missing "infoBean" is tolerated here and the
        // default data is kept.
        if (infoBean != null) {
            data = infoBean.getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Assigns the annotated fields from the inflated view, so it must precede the listener
        // wiring and initPersonalInfo.
        ViewUtils.inject(this, view);

        TextView title = (TextView) view.findViewById(R.id.nav_title);
        title.setText("个人中心");
        title.setVisibility(View.VISIBLE);

        // Must exist before onResume, because both request threads are given this handler to post
        // their replies to.
        mHandler = new MyHandler(this);

        rl_personal_info.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        btn_person_add.setOnClickListener(this);
        ll_myinfo.setOnClickListener(this);
        ll_myorder.setOnClickListener(this);
        ll_my_coupon.setOnClickListener(this);
        ll_my_store.setOnClickListener(this);
        ll_fen_exchange.setOnClickListener(this);
        ll_repair_record.setOnClickListener(this);
        ll_business_enter.setOnClickListener(this);

        // Draws the header once from the argument data; later redraws happen only in dealData
        // after a successful refetch.
        initPersonalInfo();

        return view;
    }

    /**
     * 刷新商家入驻状态，非首次显示时重新获取个人信息
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so the business-entry row always acts on a
        // fresh flag once the reply arrives.
        requestSellerApplyStatus();

        // Example: on the first resume only the status request goes out and isFirstShow becomes
        // false. After returning from another activity, both requests go out if CacheUtils holds a
        // non-empty user id.
        if (!isFirstShow) {
            if (!TextUtils.isEmpty(CacheUtils.getUserId(context))) {
                requestData();
            }
        }

        if (isFirstShow) {
            isFirstShow = false;
        }
    }


    /**
     * Rebuilds the whole header from the current data field, so it serves both the initial draw
     * and the redraw after a refetch.
     */
    private void initPersonalInfo() {
        ImageLoaderUtil.loadimg(data.getHeadimgurl(), ivPhoto, R.drawable.yhd_wode_wodejifen);

        // Null values from the bean are concatenated as the text "null".
        String nickNameStr = "昵称：" + data.getNickname();
        //积分
        String coinStr = "积分：" + data.getCoinpoint();

        tvNick.setText(nickNameStr);
        tvJiFen.setText(coinStr);


        // Example: "3" shows the label with 3 and sets the button to the add-housing text. An
        // empty value or "abc" gives 0, which hides the label and shows the apply text.
        String successNumStr = data.getSuccessapplynum();

        int successNum = 0;

        if (TextUtils.isEmpty(successNumStr)) {
            successNum = 0;
        } else {
            try {
                successNum = Integer.parseInt(successNumStr);
            } catch (Exception e) {
                successNum = 0;
            }
        }

        if (successNum > 0) {
            tvApplyState.setVisibility(View.VISIBLE);

            String successNumText = "成功入驻（" + successNum + "）";

            tvApplyState.setText(successNumText);

            btn_person_add.setText("添加房源");
        } else {
            // INVISIBLE hides the label but keeps its space in the layout.
            tvApplyState.setVisibility(View.INVISIBLE);

            btn_person_add.setText("申请入驻");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case builds and starts its own Intent, and any id without a case does nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_personal_info:
                intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_person_add:
                intent = new Intent(context, ApplyResideActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_myinfo:
                intent = new Intent(context, MyInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_myorder:
                intent = new Intent(context, OrderListActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_my_coupon:
                intent = new Intent(context, CouponRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_my_store:
                intent = new Intent(context, MyFavoriteActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_fen_exchange:
                intent = new Intent(context, JifenConvertActivity.class);
                startActivity(intent);

                break;

            case R.id.ll_repair_record:
                // Role id "5" is refused with a toast and role id "4" opens the repair records.
                // Any other role id, including none cached, falls through silently.
                if ("5".equals(CacheUtils.getAppRoleId(context))) {
                    ToastUtil.toast(context, "您没有权限操作此页面");
                    return;
                }

                if ("4".equals(CacheUtils.getAppRoleId(context))) {
                    intent = new Intent(context, RepairRecordActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.ll_business_enter:
                // A flag of "0" shows the server message, or a fixed closed-state text when that
                // message is empty, and stops. With "1", role "4" is refused and role "5" opens
                // BusinessEnter2Activity. A flag that is still null because no status reply has
                // arrived does nothing.
                if ("0".equals(applyStatusFlag)) {
                    if (!TextUtils.isEmpty(applyStatusMsg)) {
                        ToastUtil.toast(context, applyStatusMsg);
                    } else {
                        ToastUtil.toast(context, "商家入驻在线申请处于关闭状态");
                    }

                    return;
                }

                if ("1".equals(applyStatusFlag)) {
                    if ("4".equals(CacheUtils.getAppRoleId(context))) {
                        ToastUtil.toast(context, "您没有权限操作此页面");
                        return;
                    } else if ("5".equals(CacheUtils.getAppRoleId(context))) {
                        intent = new Intent(context, BusinessEnter2Activity.class);
                        startActivity(intent);
                    }
                }

                break;

            case R.id.ll_setting:
                intent = new Intent(context, SettingActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        // The user id and device id both come from CacheUtils; onResume only calls this method
        // when the user id is non-empty.
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // The reply is posted to mHandler with what ResultCode.REQUEST_SUCCESS, which must match the case in MyHandler.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.MY_INFO, loadDialog, ResultCode.REQUEST_SUCCESS);
        // Runs the request off the UI thread; its result arrives later through
        // MyHandler.handleMessage.
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        // Replaces both infoBean and data, then redraws the header from the new values. A reply
        // without data leaves the header as it was.
        infoBean = JsonDealUtil.fromJson(jsonString, MyCenterInfo.class);
        // A null from JsonDealUtil.fromJson, for example on unparsable text, also lands here,
        // although infoBean has already been overwritten by that point.
        if (infoBean == null || infoBean.getData() == null) {
            return;
        }
        data = infoBean.getData();
        //网络请求回来后需要刷新页面
        initPersonalInfo();
    }

    /**
     * 获取商家申请入驻状态
     */
    private void requestSellerApplyStatus() {
        RequestParams params = new RequestParams();

        // Sends no body parameters. The reply is posted with what ResultCode.REQUEST_SUCCESS_ONE.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.SELLER_APPLY_STATUS, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }

    private void getSellerApplyStatus(String jsonString) {
        // An empty reply returns without touching applyStatusFlag or applyStatusMsg, so whatever
        // the previous reply set stays in force.
        if (!TextUtils.isEmpty(jsonString)) {
            SellerApplyStatusModule applyStatusModule = JsonDealUtil.fromJson(jsonString, SellerApplyStatusModule.class);

            if (applyStatusModule != null) {
                // Only code "1" with a non-null data object can yield flag "1"; every other
                // outcome, including unparsable JSON, forces "0".
                if ("1".equals(applyStatusModule.getCode())) {
                    if (applyStatusModule.getData() != null) {
                        applyStatusFlag = applyStatusModule.getData().getApplystatus();

                        if (TextUtils.isEmpty(applyStatusFlag)) {
                            applyStatusFlag = "0";
                        } else {
                            // Example: an applystatus of "2" becomes "0", so onClick only ever
                            // sees "0", "1" or the initial null.
                            if (!"0".equals(applyStatusFlag) && !"1".equals(applyStatusFlag)) {
                                applyStatusFlag = "0";
                            }
                        }

                        if ("0".equals(applyStatusFlag)) {
                            // The message is stored only for the closed state, which is the only
                            // state in which onClick reads it.
                            applyStatusMsg = applyStatusModule.getMsg();
                        }
                    } else {
                        applyStatusFlag = "0";
                    }
                } else {
                    applyStatusFlag = "0";
                }
            } else {
                applyStatusFlag = "0";
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so queued replies do not keep the fragment alive; a
     * reply that arrives after the fragment has been collected is dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<PersonFragment> mFragmentWeakReference;


        MyHandler(PersonFragment personFragment) {
            mFragmentWeakReference = new WeakReference<PersonFragment>(personFragment);
        }


        @Override
        public void handleMessage(Message msg) {
            final PersonFragment mFragment = mFragmentWeakReference.get();
            if (mFragment == null) {
                return;
            }
            // msg.what is the result code passed to each RequestPostThread and selects the parser,
            // and msg.obj is cast to the JSON String reply. Codes other than these two are
            // ignored.
            switch (msg.what) {

                //这里是处理获取个人中心接口
                case ResultCode.REQUEST_SUCCESS:
                    mFragment.dealData((String)msg.obj);
                    break;

                case ResultCode.REQUEST_SUCCESS_ONE:
                    mFragment.getSellerApplyStatus((String) msg.obj);
                    break;
            }
        }
    }
}
