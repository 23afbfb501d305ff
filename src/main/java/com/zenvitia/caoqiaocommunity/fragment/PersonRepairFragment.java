/*
 * Shows the personal-center screen for a user in the repair role. It takes the same MyCenterInfo
 * from the arguments in onAttach, fills the header in onCreateView and dispatches row taps in
 * onClick. It adds a row that opens PersonRepairActivity. Unlike the guard screen, it does not
 * write the community label to Configs.VNNAME, and it gates the visitor row behind
 * AuthorityUtils.operate. onAttach must run before onCreateView, which reads the data bean.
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
import com.zenvitia.caoqiaocommunity.activity.PersonRepairActivity;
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

//个人中心页面 ---------------------------  维修

public class PersonRepairFragment extends BaseFragment implements View.OnClickListener {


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


    /**
     * This row exists only in the repair-role layout and opens PersonRepairActivity with no
     * authority check.
     */
    @ViewInject(R.id.ll_person_repair)
    LinearLayout ll_person_repair;

    @ViewInject(R.id.rl_personal_info)
    RelativeLayout rl_personal_info;
    @ViewInject(R.id.ll_myonsale)
    LinearLayout llMyOnSale;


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
     * The defaults are replaced in onAttach by the data passed in the arguments.
     */
    private MyCenterInfo infoBean = new MyCenterInfo();
    private MyCenterInfo.DataBean data = new MyCenterInfo.DataBean();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires arguments holding a MyCenterInfo under "infoBean"; without them getArguments()
        // returns null and this call throws.
        infoBean = (MyCenterInfo) getArguments().getSerializable("infoBean");
        data = infoBean.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_repair, container, false);
        // Injection must come before the header setup below, which uses the injected text and
        // image views.
        ViewUtils.inject(this, view);

        TextView title = (TextView) view.findViewById(R.id.nav_title);
        title.setText("个人中心");

        // 设置标题
        title.setVisibility(View.VISIBLE);

        tvShenFen.setText("维修");
        tvApplyState.setText("申请入住");
        String vname = data.getVname();
        // A null vname leaves only the prefix. For example, "Block B" gives "居住小区：Block B".
        String xiaoqu = "";
        if (vname == null) {
            xiaoqu = "居住小区：";
        } else {
            xiaoqu = "居住小区：" + vname;
        }
        tvXiaoQu.setText(xiaoqu);

        String name = "昵称：" + data.getNickname();
        tvNick.setText(name);
        ImageLoaderUtil.loadimg(data.getHeadimgurl(), ivPhoto, R.drawable.yhd_wode_wodejifen);

        // The repair row is registered along with the shared rows, and all of them go to onClick.
        ll_person_repair.setOnClickListener(this);

        rl_personal_info.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_myinfo.setOnClickListener(this);
        llMyorder.setOnClickListener(this);
        llRepairRecord.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llMyOnSale.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Each case only chooses the target class for this Intent; the startActivity at the end
        // launches it.
        Intent intent = new Intent();
        switch (v.getId()) {

            // The repair-task entry opens directly, with no authority check.
            case R.id.ll_person_repair:
                intent.setClass(context, PersonRepairActivity.class);
                break;

            case R.id.rl_personal_info:
                intent.setClass(context, UserInfoActivity.class);
                break;


            case R.id.ll_myinfo:
                intent.setClass(context, MyInfoActivity.class);
                break;

            case R.id.ll_myorder:
                // When AuthorityUtils.operate returns false, the method returns and nothing is
                // started.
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


            // Here, unlike the guard fragment, the visitor entry is gated by
            // AuthorityUtils.operate.
            case R.id.ll_custom:
                if (AuthorityUtils.operate(context, null)) {
                    intent.setClass(context, PersonVisitorActivity.class);
                } else return;
                break;

            default:
                break;

        }
        // This is the shared launch for every case that did not return early.
        startActivity(intent);
    }


}
