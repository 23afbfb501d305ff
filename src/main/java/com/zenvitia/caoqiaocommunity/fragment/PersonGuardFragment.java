/*
 * Shows the personal-center screen for a user in the guard role and routes taps on its menu rows
 * to other activities. onAttach reads a serialized MyCenterInfo from the fragment arguments.
 * onCreateView then inflates and injects the layout and fills the header with the role label, the
 * apply-button text, the community label, the nickname and the avatar. onAttach has to run first,
 * because the header reads the data bean it stores. Several rows call AuthorityUtils.operate
 * before opening anything and do nothing when it returns false. The community label is also
 * written to the static Configs.VNNAME, where other screens can read it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.CouponRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.JifenConvertActivity;
import com.zenvitia.caoqiaocommunity.activity.MyInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonMyShopActivity;
import com.zenvitia.caoqiaocommunity.activity.PersonVisitorActivity;
import com.zenvitia.caoqiaocommunity.activity.RepairRecordActivity;
import com.zenvitia.caoqiaocommunity.activity.SettingActivity;
import com.zenvitia.caoqiaocommunity.activity.UserInfoActivity;
import com.zenvitia.caoqiaocommunity.activity.myorder.OrderListActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MyCenterInfo;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.AuthorityUtils;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

//个人中心页面 ---------------------------  门卫

public class PersonGuardFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.ll_score_mall)
    LinearLayout llScore;

    @ViewInject(R.id.ll_myinfo)
    LinearLayout ll_myinfo;

    @ViewInject(R.id.ll_myorder)
    LinearLayout llMyorder;

    @ViewInject(R.id.ll_repair_record)
    LinearLayout llRepairRecord;

    @ViewInject(R.id.ll_setting)
    LinearLayout ll_setting;

    @ViewInject(R.id.ll_custom)
    LinearLayout ll_custom;

    @ViewInject(R.id.rl_personal_info)
    RelativeLayout rl_personal_info;
    @ViewInject(R.id.ll_myonsale)
    LinearLayout llMyOnSale;


    /**
     * xUtils fills these private fields by reflection, so their access level does not stop the
     * injection.
     */
    @ViewInject(R.id.iv_circle_touxiang)
    private ImageView ivPhoto;
    @ViewInject(R.id.tv_name)
    private TextView tvNick;
    @ViewInject(R.id.btn_person_add)
    private TextView tvApplyState;
    @ViewInject(R.id.tv_xiaoqu)
    private TextView tvXiaoQu;
    @ViewInject(R.id.tv_shenfen)
    private TextView tvShenFen;

    /**
     * These defaults only last until onAttach replaces both fields with the contents of the
     * argument bundle.
     */
    private MyCenterInfo infoBean = new MyCenterInfo();
    private MyCenterInfo.DataBean data = new MyCenterInfo.DataBean();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The creator must set arguments holding a MyCenterInfo under the key "infoBean". If there
        // are no arguments, getArguments() returns null and this line throws.
        infoBean = (MyCenterInfo) getArguments().getSerializable("infoBean");
        data = infoBean.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_guard, container, false);
        // The annotated views are used right after this line, so it must stay before any access to
        // them.
        ViewUtils.inject(this, view);

        TextView title = (TextView) view.findViewById(R.id.nav_title);
        title.setText("个人中心");
        tvShenFen.setText("门卫");
        tvApplyState.setText("申请入住");
        String vname = data.getVname();
        // A null vname still gives the bare prefix, not the text "null". For example, vname "Block
        // A" gives "居住小区：Block A".
        String xiaoqu = "";
        if (vname == null) {
            xiaoqu = "居住小区：";
        } else {
            xiaoqu = "居住小区：" + vname;
        }
        tvXiaoQu.setText(xiaoqu);
        // The whole prefixed label is stored, not just vname, so readers of Configs.VNNAME get
        // "居住小区：..." back.
        Configs.VNNAME = xiaoqu;  //保存小区信息
        // The nickname is joined without a null check; a null value would show as "昵称：null".
        String name = "昵称：" + data.getNickname();
        tvNick.setText(name);
        ImageLoaderUtil.loadimg(data.getHeadimgurl(), ivPhoto, R.drawable.yhd_wode_wodejifen);


        // 设置标题
        title.setVisibility(View.VISIBLE);
        // Each view registered here sends its clicks to onClick below, which tells them apart by
        // view id.
        rl_personal_info.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_myinfo.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        llMyorder.setOnClickListener(this);
        llRepairRecord.setOnClickListener(this);
        llScore.setOnClickListener(this);

        llMyOnSale.setOnClickListener(this);

        return view;
    }

    /**
     * Posts userid and deviceid; the reply reaches MyHandler with what ResultCode.REQUEST_SUCCESS.
     */
    private void requestData() {
        // A fresh handler is made for each request, and it holds this fragment only through a weak
        // reference.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // The last argument is the what code the reply is tagged with. MyHandler switches on that
        // code, so the two must stay equal.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.MESSAGE_VOTE_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    private void dealData(String data) {

    }

    /**
     * Dispatches request results by msg.what; ResultCode.REQUEST_SUCCESS must match the code passed in requestData.
     */
    public class MyHandler extends Handler {
        /**
         * The weak reference stops a pending reply from keeping the fragment alive after it is
         * destroyed.
         */
        WeakReference<PersonGuardFragment> mFragment;

        MyHandler(PersonGuardFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonGuardFragment fragment = mFragment.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch only sets the target class on this single Intent, and the shared
        // startActivity at the end launches it. Branches that fail the authority check return
        // early, so nothing starts.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.rl_personal_info:
                intent.setClass(context, UserInfoActivity.class);
                break;


            case R.id.ll_myinfo:
                intent.setClass(context, MyInfoActivity.class);
                break;

            case R.id.ll_myorder:
                // AuthorityUtils.operate(context, null) gates the order list; a false result
                // leaves through the return below before startActivity runs.
                if (AuthorityUtils.operate(context, null)) {
                    intent.setClass(context, OrderListActivity.class);
                } else return;

                break;

            case R.id.ll_repair_record:
                if (AuthorityUtils.operate(context, null)) {
                    intent.setClass(context, RepairRecordActivity.class);
                } else return;

                break;

            case R.id.ll_setting:
                intent.setClass(context, SettingActivity.class);
                break;


            case R.id.ll_myshop:
                if (AuthorityUtils.operate(context, null)) {
                    intent.setClass(context, PersonMyShopActivity.class);
                } else return;
                break;
            case R.id.ll_score_mall:
                if (AuthorityUtils.operate(context, null)) {
                    intent.setClass(context, JifenConvertActivity.class);
                } else return;
                break;


            case R.id.ll_myonsale:
                if (AuthorityUtils.operate(context, null)) {
                    intent.setClass(context, CouponRecordActivity.class);
                } else return;
                break;


            // In this fragment the visitor row opens with no authority check, while the
            // repair-role fragment gates the same row.
            case R.id.ll_custom:
                intent.setClass(context, PersonVisitorActivity.class);
                break;

            default:
                break;

        }
        // This is the single launch point for every branch that did not return early.
        startActivity(intent);
    }


}
