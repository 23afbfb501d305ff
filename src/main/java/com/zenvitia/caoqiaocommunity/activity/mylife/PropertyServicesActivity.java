/*
 * Reads the house data bean handed in by the caller, then sends taps on four rows to other
 * screens, passing along familyId and, for parking, the car fee list and carStatue. initData runs
 * in onCreate and fills the fields that every click handler reads later. The reparation and
 * comment rows share one priority check. A property fee status of "1" wins, then a parking fee
 * status of "1", and only when neither is "1" does each row open its own screen.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifeChooseHouseModule;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:物业服务
 */
public class PropertyServicesActivity extends BaseActivity {

    /**
     * wstatue and lstatue hold the bean's property fee and parking fee status strings. They stay
     * null when no bean was passed, and the click handlers treat null like any value other than
     * "1".
     */
    private String carNum,wstatue,lstatue;
    private String familyId;
    private String carStatue;
    /**
     * Starts empty, so the fee screens get an empty list rather than null when no bean was passed.
     * initData overwrites it with the bean's own list.
     */
    private List<MyLifeChooseHouseModule.DataBean.CarfeeBean> carFeeList = new ArrayList<MyLifeChooseHouseModule.DataBean.CarfeeBean>();
    @OnClick(R.id.rl_visitor)
    private void rlVisitorOnClick(View view){

        //跳转到访客预约
        Intent intent = new Intent(PropertyServicesActivity.this,VisitorsBookingActivity.class);
        intent.putExtra("familyId",familyId);
        startActivity(intent);

    }

    @OnClick(R.id.rl_reparation)
    private void rlReparationOnClick(View view){
        // Checking for null before equals avoids a NullPointerException. Example: wstatue "1"
        // opens the property fee screen even if lstatue is also "1". wstatue "0" with lstatue "1"
        // opens the parking fee screen. When both are "0" or null, the repair report screen opens.
        if (wstatue!=null && wstatue.equals("1")){
            //跳转到物业费收取
            Intent intent = new Intent(PropertyServicesActivity.this,PayPropertyFeeActivity.class);
            intent.putExtra("familyId",familyId);
            startActivity(intent);
        }else if (lstatue!=null && lstatue.equals("1")){
            //跳转到停车费收取
            Intent intent = new Intent(PropertyServicesActivity.this,PayParkingCarFeeActivity.class);
            intent.putExtra("familyId",familyId);
            intent.putExtra("bean", (Serializable) carFeeList);
            intent.putExtra("carStatue",carStatue);
            startActivity(intent);
        }else {
            //跳转到报修详情
            Intent intent = new Intent(PropertyServicesActivity.this,ReportReparationActivity.class);
            // Unlike the other targets, no familyId is passed here.
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_pay)
    private void rlPayOnClick(View view){
        //跳转到物业缴费列表

        Intent intent = new Intent(PropertyServicesActivity.this,PayActivity.class);
        // PayActivity receives every field this screen holds except lstatue.
        intent.putExtra("familyId",familyId);
        intent.putExtra("bean", (Serializable) carFeeList);
        intent.putExtra("carStatue",carStatue);
        intent.putExtra("wstatue",wstatue);
        startActivity(intent);
    }

    @OnClick(R.id.rl_comment)
    private void rlCommentOnClick(View view){
        // Same order of checks as rlReparationOnClick; only the fallback differs, opening the
        // staff comment screen with familyId.
        if (wstatue!=null && wstatue.equals("1")){
            //跳转到物业费收取
            Intent intent = new Intent(PropertyServicesActivity.this,PayPropertyFeeActivity.class);
            intent.putExtra("familyId",familyId);
            startActivity(intent);
        }else if (lstatue!=null && lstatue.equals("1")){
            //跳转到停车费收取
            Intent intent = new Intent(PropertyServicesActivity.this,PayParkingCarFeeActivity.class);
            intent.putExtra("bean", (Serializable) carFeeList);
            intent.putExtra("familyId",familyId);
            intent.putExtra("carStatue",carStatue);
            startActivity(intent);
        }else {
            //跳转到物业评论
            Intent intent = new Intent(PropertyServicesActivity.this,CommentStaffActivity.class);
            intent.putExtra("familyId",familyId);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_services);
        ViewUtils.inject(this);
        initNavigationTitle("物业服务",true);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // carStatue is read separately from the bean, so it is set even when bean is null. In that
        // case the other fields keep their defaults: null, or the empty list.
        MyLifeChooseHouseModule.DataBean bean = (MyLifeChooseHouseModule.DataBean) intent.getSerializableExtra("bean");
        carStatue = intent.getStringExtra("carStatue");
        if (bean != null){
            wstatue = bean.getPropertyfeestatus();
            lstatue = bean.getCarfeestatus();
            familyId = bean.getFamilyid();
            carFeeList = bean.getCarfee();

        }
    }
}
