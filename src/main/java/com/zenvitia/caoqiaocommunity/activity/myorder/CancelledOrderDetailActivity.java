/*
 * Shows a cancelled order's detail page with only its layout and title and makes no server
 * request.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

import android.os.Bundle;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * 已取消订单详情(不请求服务器)
 */
public class CancelledOrderDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_order_detail);
        ViewUtils.inject(this);
        initNavigationTitle("订单详情", true);
    }
}
