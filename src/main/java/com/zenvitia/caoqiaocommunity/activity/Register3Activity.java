/*
 * Final registration step: it highlights the step-three indicator, counts down five seconds
 * showing the seconds left, and closes itself when the countdown ends.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Register3Activity extends BaseActivity {
    @ViewInject(R.id.tv_time_count)
    TextView tv_time_count;
    @ViewInject(R.id.tv_three)
    TextView tv_three;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        ViewUtils.inject(this);
        initNavigationTitle("注册",true);

        tv_three.setTextColor(getResources().getColor(R.color.white));
        tv_three.setBackgroundColor(getResources().getColor(R.color.orange));

        // Five seconds with one-second ticks; onTick truncates by integer division, so 4999 ms
        // left shows as "4s".
        timeCount = new TimeCount(5000, 1000);
        timeCount.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Closing happens only here, so the screen stays open for the full countdown unless
            // the user leaves earlier.
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_time_count.setText(millisUntilFinished / 1000+"s自动跳转到登录页面");

        }
    }

}
