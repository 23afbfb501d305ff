/*
 * Message-notification settings screen that only sets its layout and the navigation title 消息设置,
 * with no further behavior.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;

import com.zenvitia.caoqiaocommunity.R;

/**
 * 新消息提醒界面
 */
public class InfoRemindActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_remind);
        initNavigationTitle("消息设置",true);
    }
}
