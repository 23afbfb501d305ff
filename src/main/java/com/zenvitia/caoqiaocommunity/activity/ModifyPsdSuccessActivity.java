/*
 * Confirmation screen shown after a new password is set. A 5-second TimeCount, started in
 * onCreate, writes the remaining whole seconds into tv_time_count on each tick and closes the
 * activity when it finishes.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改新密码成功
 */
public class ModifyPsdSuccessActivity extends BaseActivity{
    private TimeCount timeCount;
    @ViewInject(R.id.tv_time_count)
    TextView tv_time_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd_success);
        ViewUtils.inject(this);
        initNavigationTitle("注册",true);
        timeCount = new TimeCount(5*1000,1000);
        timeCount.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Seconds are truncated: with 4300 ms left, the text reads "4s自动跳转到登录页面".
            tv_time_count.setText(millisUntilFinished /1000 + "s自动跳转到登录页面");
        }
    }

}
