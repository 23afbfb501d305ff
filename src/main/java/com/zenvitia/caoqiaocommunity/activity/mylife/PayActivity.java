/*
 * Reads the house's familyId, car status and car-fee list from the incoming intent, and passes
 * them on unchanged to the property-fee or parking-fee screen the user picks. The screen then
 * finishes, so going back from the chosen fee screen skips this menu.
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
 * 缴费支付主页面
 */
public class PayActivity extends BaseActivity {
    private String familyId;
    private String carStatue;
    private String wstatue;
    /**
     * Replaced in initData by the incoming "bean" extra; if that extra is missing the field
     * becomes null and null is forwarded.
     */
    private List<MyLifeChooseHouseModule.DataBean.CarfeeBean> carFeeList = new ArrayList<>();// 车辆费用的数组


    /**
     * 物业费
     */
    @OnClick(R.id.rl_property_fee)
    private void rlPropertyFeeOnClick(View view) {
        Intent intent = new Intent(PayActivity.this, PayPropertyFeeActivity.class);
        intent.putExtra("bean", (Serializable) carFeeList);
        intent.putExtra("familyId", familyId);
        intent.putExtra("carStatue", carStatue);
        startActivity(intent);
        // finish() after startActivity removes this menu from the back stack.
        finish();
    }

    /**
     * 停车费
     */
    @OnClick(R.id.rl_parking_car_fee)
    private void rlParkingCarFeeOnClick(View view) {
        Intent intent = new Intent(PayActivity.this, PayParkingCarFeeActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("carStatue", carStatue);
        intent.putExtra("bean", (Serializable) carFeeList);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ViewUtils.inject(this);
        initNavigationTitle("缴费支付", true);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        carStatue = intent.getStringExtra("carStatue");
        wstatue = intent.getStringExtra("wstatue");
        // The unchecked cast relies on the previous screen having put a list of CarfeeBean under
        // "bean".
        carFeeList = (List<MyLifeChooseHouseModule.DataBean.CarfeeBean>) intent.getSerializableExtra("bean");
    }
}
