/*
 * Confirms a placed order and offers two ways out, each starting MainActivity and finishing this
 * screen. Continue shopping leaves the rest of the back stack as it is. Back to the portal first
 * finishes every activity in ActivityCollector and sets Configs.MAIN_PAGE to 0.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.util.ActivityCollector;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Description: 下单成功
 */
public class OrderSuccessActivity extends BaseActivity {

    /**
     * 继续购物
     */
    @OnClick(R.id.tv_continue_shopping)
    private void continueShopping (View v) {
        // 页面跳转到主页面
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * 返回主界面（门户界面）
     */
    @OnClick (R.id.tv_backto_portal)
    private void backToPortal (View v) {
        // 页面返回到门户界面，退出该栈
        ActivityCollector.finishAll();

        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        // Set after startActivity but before MainActivity is shown, so it reads 0.
        Configs.MAIN_PAGE = 0; // 跳转到主界面
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        ViewUtils.inject(this);
        initNavigationTitle("下单成功", false);
    }

}
