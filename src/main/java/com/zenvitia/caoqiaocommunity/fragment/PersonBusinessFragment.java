/*
 * Shows the personal-centre screen for the merchant role, built from a MyCenterInfo that the
 * caller passes in the fragment arguments. onAttach reads that object and keeps its DataBean.
 * onCreateView then binds the views, fills the header and makes the fragment the click listener of
 * every entry row. onClick maps the clicked view id to a target activity and runs
 * AuthorityUtils.operate first for some entries. Because the header reads data, onAttach must have
 * run first, which the Android lifecycle guarantees.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenvitia.caoqiaocommunity.module.MyCenterInfo;
import com.zenvitia.caoqiaocommunity.util.AuthorityUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 个人中心 商家
 */
public class PersonBusinessFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_personal_info)
    RelativeLayout rl_personal_info;
    @ViewInject(R.id.ll_setting)
    LinearLayout ll_setting;
    @ViewInject(R.id.ll_myinfo)
    LinearLayout ll_myinfo;
    @ViewInject(R.id.ll_myshop)
    LinearLayout ll_myshop;
    @ViewInject(R.id.ll_myorder)
    LinearLayout llMyorder;
    @ViewInject(R.id.ll_repair_record)
    LinearLayout llRepairRecord;
    @ViewInject(R.id.ll_score_mall)
    LinearLayout llScore;
    @ViewInject(R.id.ll_myonsale)
    LinearLayout llMyOnSale;

    /**
     * 头像
     */
    @ViewInject(R.id.iv_circle_touxiang)
    private ImageView ivPhoto;
    /**
     * 昵称
     */
    @ViewInject(R.id.tv_name)
    private TextView tvNick;
    /**
     * 小区名称
     */
    @ViewInject(R.id.tv_xiaoqu)
    private TextView tvXiaoQu;

    /**
     * 身份
     */
    @ViewInject(R.id.tv_shenfen)
    private TextView tvShenFen;

    /**
     * 申请入住按钮
     */
    @ViewInject(R.id.btn_person_add)
    private TextView tvApplyState;

    /**
     * Placeholders only: onAttach overwrites both with the object from the arguments before any
     * view code reads them.
     */
    private MyCenterInfo infoBean = new MyCenterInfo();
    private MyCenterInfo.DataBean data = new MyCenterInfo.DataBean();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Precondition: the fragment must be created with an arguments Bundle that holds a
        // MyCenterInfo under the key "infoBean", because both the cast result and its getData()
        // are used without a null check.
        infoBean = (MyCenterInfo) getArguments().getSerializable("infoBean");
        data = infoBean.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_business, container, false);
        // Must come before any use of the annotated fields, since it is what assigns them from the
        // inflated view.
        ViewUtils.inject(this, view);

        // The title view belongs to the inflated layout and is set to visible explicitly, with the
        // fixed personal-centre text.
        TextView title = (TextView) view.findViewById(R.id.nav_title);
        title.setText("个人中心");
        title.setVisibility(View.VISIBLE);

        tvShenFen.setText("商家");
        tvApplyState.setText("申请入住");

        // Java string concatenation turns a null nickname into the label followed by the text
        // "null".
        String nickNameStr = "昵称：" + data.getNickname();

        tvNick.setText(nickNameStr);

        // Passes the head-image URL, the target ImageView and a drawable resource id to
        // ImageLoaderUtil.loadimg.
        ImageLoaderUtil.loadimg(data.getHeadimgurl(), ivPhoto, R.drawable.yhd_wode_wodejifen);


        // One listener serves all rows, so onClick tells them apart only by view id; a row missing
        // from this list never reaches onClick.
        rl_personal_info.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_myinfo.setOnClickListener(this);
        ll_myshop.setOnClickListener(this);
        llMyorder.setOnClickListener(this);
        llRepairRecord.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llMyOnSale.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The Intent starts without a target, each case sets its class, and every case that does
        // not return reaches the single startActivity at the end.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_personal_info:
                intent.setClass(context, UserInfoActivity.class);
                break;
            case R.id.ll_myinfo:
                intent.setClass(context, MyInfoActivity.class);
                break;
            case R.id.ll_myorder:
                // When AuthorityUtils.operate(context, null) returns false, the method returns
                // before any activity starts; the personal-info, my-info, setting and my-shop rows
                // skip this check and open directly.
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, OrderListActivity.class);
                break;
            case R.id.ll_repair_record:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, RepairRecordActivity.class);
                break;
            case R.id.ll_setting:
                intent.setClass(context, SettingActivity.class);
                break;
            case R.id.ll_myshop:
                intent.setClass(context, PersonMyShopActivity.class);
                break;
            case R.id.ll_score_mall:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, JifenConvertActivity.class);

                break;
            case R.id.ll_myonsale:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, CouponRecordActivity.class);
                break;
            case R.id.ll_custom:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, PersonVisitorActivity.class);
                break;
        }
        // Launches whichever activity class the matched case set on the shared Intent.
        startActivity(intent);
    }


}
