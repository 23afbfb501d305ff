/*
 * Menu for the user's shop with two entries. One opens the coupon verification screen and the
 * other opens the appointment query screen.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonMyShopActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.ll_myshop_query)
    LinearLayout ll_myshop_query;
    @ViewInject(R.id.ll_myshop_hexiao)
    LinearLayout ll_myshop_hexiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_myshop);
        ViewUtils.inject(this);
        initNavigationTitle("我的店铺", true);
        ll_myshop_query.setOnClickListener(this);
        ll_myshop_hexiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in onCreate call this method, so one of the two case
        // branches always sets the target class before startActivity.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_myshop_hexiao:
                intent.setClass(context, PersonMyShopHexiaoActivity.class);
                break;
            case R.id.ll_myshop_query:
                intent.setClass(context, PersonMyShopQueryActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
