/*
 * Shows ten store category choices and returns the tapped one to BusinessEnter2Activity. Each
 * label maps to an index from 0 to 9, in the same order as that activity's storeCategory array.
 * One tap sets the index and at once ends the page with result code 2500 and the index under
 * CATEGORYFLAG.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商家入驻
 */
public class BusinessEnterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays -1 unless a listed view is tapped; each of the ten registered views sets it before the
     * result is sent.
     */
    private int categoryId = -1;
    @ViewInject(R.id.tv_food)
    private TextView tv_food;
    @ViewInject(R.id.tv_entertainment)
    private TextView tv_entertainment;
    @ViewInject(R.id.tv_exercise)
    private TextView tv_exercise;
    @ViewInject(R.id.tv_cosmetic)
    private TextView tv_cosmetic;
    @ViewInject(R.id.tv_education)
    private TextView tv_education;
    @ViewInject(R.id.tv_car)
    private TextView tv_car;
    @ViewInject(R.id.tv_medical)
    private TextView tv_medical;
    @ViewInject(R.id.tv_fitment)
    private TextView tv_fitment;
    @ViewInject(R.id.tv_conference)
    private TextView tv_conference;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_enter);
        ViewUtils.inject(this);
        initNavigationTitle("商家入驻", true);
        tv_food.setOnClickListener(this);
        tv_entertainment.setOnClickListener(this);
        tv_exercise.setOnClickListener(this);
        tv_cosmetic.setOnClickListener(this);
        tv_education.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        tv_medical.setOnClickListener(this);
        tv_fitment.setOnClickListener(this);
        tv_conference.setOnClickListener(this);
        tv_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The indexes must follow storeCategory in BusinessEnter2Activity: tv_education maps to 4,
        // which is shown there as 教育. Reordering either side changes which category is submitted.
        switch (v.getId()) {
            case R.id.tv_food:
                categoryId = 0;
                break;
            case R.id.tv_entertainment:
                categoryId = 1;
                break;
            case R.id.tv_exercise:
                categoryId = 2;
                break;
            case R.id.tv_cosmetic:
                categoryId = 3;
                break;
            case R.id.tv_education:
                categoryId = 4;
                break;
            case R.id.tv_car:
                categoryId = 5;
                break;
            case R.id.tv_medical:
                categoryId = 6;
                break;
            case R.id.tv_fitment:
                categoryId = 7;
                break;
            case R.id.tv_conference:
                categoryId = 8;
                break;
            case R.id.tv_service:
                categoryId = 9;
                break;
        }
        setResultAndFinish();
    }

    /**
     * BusinessEnter2Activity checks for result code 2500 and reads only the CATEGORYFLAG extra
     * from this Intent.
     */
    private void setResultAndFinish() {
        Intent sendIntent = new Intent(context, BusinessEnter2Activity.class);
        sendIntent.putExtra(BusinessEnter2Activity.CATEGORYFLAG, categoryId);
        setResult(2500, sendIntent);
        finish();
    }


}
