/*
 * Shows the personal-centre screen for the delivery role, built from the MyCenterInfo that the
 * caller passes in the fragment arguments under "infoBean". onAttach stores that object and its
 * DataBean. onCreateView binds the views and writes the role label, community name, nickname and
 * avatar. It then makes the fragment the listener of the entry rows, including the delivery row.
 * onClick chooses the target activity by view id, checks AuthorityUtils.operate for most entries
 * and returns when that check fails. Finally it starts the chosen activity.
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
import com.zenvitia.caoqiaocommunity.activity.PersonDeliveryActivity;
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
 * 个人中心 配送
 */
public class PersonDeliverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned by ViewUtils.inject in onCreateView and null before that call.
     */
    @ViewInject(R.id.rl_personal_info)
    RelativeLayout rl_personal_info;
    @ViewInject(R.id.ll_setting)
    LinearLayout ll_setting;
    @ViewInject(R.id.ll_myinfo)
    LinearLayout ll_myinfo;
    @ViewInject(R.id.ll_person_deliver)
    LinearLayout ll_person_deliver;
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
     * Defaults that exist only until onAttach replaces them from the arguments.
     */
    private MyCenterInfo infoBean = new MyCenterInfo();
    private MyCenterInfo.DataBean data = new MyCenterInfo.DataBean();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires an arguments Bundle holding a MyCenterInfo under "infoBean"; neither the cast
        // object nor its getData() result is null-checked before use.
        infoBean = (MyCenterInfo) getArguments().getSerializable("infoBean");
        data = infoBean.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_deliver, container, false);
        // Binds every @ViewInject field to the inflated view, so it has to come before the header
        // code below.
        ViewUtils.inject(this, view);

        // The title view lives inside this layout and is switched to visible with the fixed
        // personal-centre text.
        TextView title = (TextView) view.findViewById(R.id.nav_title);
        title.setText("个人中心");
        title.setVisibility(View.VISIBLE);

        tvShenFen.setText("配送");

        tvApplyState.setText("申请入住");

        // When the community name is null, the bare label text is shown instead. An empty string
        // is not null, so it is displayed as it stands.
        String vaname = data.getVname();
        if (vaname == null) {
            vaname = "居住小区：";
        }
        tvXiaoQu.setText(vaname);

        // A null nickname is concatenated as the text "null" after the label.
        String nickNameStr = "昵称：" + data.getNickname();

        tvNick.setText(nickNameStr);

        // Hands the head-image URL, ivPhoto and a drawable resource id to ImageLoaderUtil.loadimg.
        ImageLoaderUtil.loadimg(data.getHeadimgurl(), ivPhoto, R.drawable.yhd_wode_wodejifen);


        rl_personal_info.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_myinfo.setOnClickListener(this);
        // Registers the delivery entry, which only this role's layout binds. The other seven rows
        // match those of the merchant screen except that it has no shop row.
        ll_person_deliver.setOnClickListener(this);
        llMyorder.setOnClickListener(this);
        llRepairRecord.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llMyOnSale.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case sets the class on this one Intent, and every path that does not return ends at
        // the startActivity call below.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_personal_info:
                intent.setClass(context, UserInfoActivity.class);
                break;
            //个人资料
            case R.id.ll_myinfo:
                intent.setClass(context, MyInfoActivity.class);
                break;
            case R.id.ll_myorder:
                // AuthorityUtils.operate(context, null) returning false ends the click with
                // nothing started.
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, OrderListActivity.class);
                break;
            //报修记录
            case R.id.ll_repair_record:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, RepairRecordActivity.class);
                break;
            //设置
            case R.id.ll_setting:
                intent.setClass(context, SettingActivity.class);
                break;
            //我的店铺
            case R.id.ll_myshop:
                // This case has its own authority check, but no view registered in onCreateView
                // carries this id, so it runs only if such a view is wired up.
                if (!AuthorityUtils.operate(context, null)) return;
                intent.setClass(context, PersonMyShopActivity.class);
                break;
            case R.id.ll_score_mall:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, JifenConvertActivity.class);

                break;
            //我的优惠券
            case R.id.ll_myonsale:
                if (!AuthorityUtils.operate(context, null)) return;

                intent.setClass(context, CouponRecordActivity.class);
                break;
            // The delivery entry opens PersonDeliveryActivity with no authority check, as do the
            // personal-info, my-info and setting rows.
            case R.id.ll_person_deliver:
                intent.setClass(context, PersonDeliveryActivity.class);
                break;
            case R.id.ll_custom:
                if (!AuthorityUtils.operate(context, null)) return;
                intent.setClass(context, PersonVisitorActivity.class);
                break;
        }
        // Starts the activity chosen by the matched case.
        startActivity(intent);
    }


}
