/*
 * Settings screen. Four rows open other screens through one shared click handler. The exit button
 * opens a confirmation dialog before logging out. On confirm, ActivityCollector.finishAll is
 * called, four cached session values are overwritten with null, the JPush alias is reset, and
 * LoginActivity is started.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.util.ActivityCollector;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.view.AlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Set;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
    /**
     * These four rows go to this class's onClick, where each row id picks the target screen.
     */
    @ViewInject(R.id.rl_gywm)
    RelativeLayout rl_gywm;
    @ViewInject(R.id.rl_bbgx)
    RelativeLayout rl_bbgx;
    @ViewInject(R.id.rl_yhfk)
    RelativeLayout rl_yhfk;
    @ViewInject(R.id.rl_xgmm)
    RelativeLayout rl_xgmm;
    @ViewInject(R.id.btn_exit)
    Button btn_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ViewUtils.inject(this);
        initNavigationTitle("设置", true);

        rl_gywm.setOnClickListener(this);
        rl_bbgx.setOnClickListener(this);
        rl_yhfk.setOnClickListener(this);
        rl_xgmm.setOnClickListener(this);
        // The exit button has its own listener rather than this.onClick, so its id is not part of
        // the switch below.
        btn_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //调用对话框
                new AlertDialog(context).builder()
                        .setTitle("退出登录")
                        .setMsg("您将要退出该帐号登录，确定退出？")
                        .setPositiveButton("确认退出", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 想destroy 之前所有的activity
                                ActivityCollector.finishAll();
                                // Each value is overwritten with null rather than removed; this
                                // runs after finishAll and before the login screen starts.
                                CacheUtils.putString(context, "approleid", null);
                                CacheUtils.putString(context, "userid", null);
                                CacheUtils.putString(context, "phone", null);
                                CacheUtils.putString(context, "mobilenum", null);
                                //极光推送清除别名
                                JPushInterface.setAlias(context, "", new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                        // The callback only logs the result code; code 0 is logged
                                        // as success, and any other code is logged but not acted
                                        // on.
                                        LogUtils.i("清除别名返回值 : " + arg0);
                                        if (arg0 == 0) { // 清除别名成功
                                            LogUtils.i("清除别名成功");
                                        }
                                    }
                                });
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }).setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // One intent is shared by all cases; each row's case sets its target class before the
        // single startActivity call.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_gywm:
                intent.setClass(this, AboutUsActivity.class);
                break;
            case R.id.rl_bbgx:
                intent.setClass(this, VUpdateActivity.class);
                break;
            case R.id.rl_yhfk:
                intent.setClass(this, UserFeedbackActivity.class);
                break;
            case R.id.rl_xgmm:
                intent.setClass(this, ModifyPsdActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
