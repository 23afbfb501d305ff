/*
 * Shows a result screen whose text comes from the "remind" extra set by actionStart. Its home
 * button sets Configs.MAIN_PAGE to 0, closes every other tracked activity, opens MainActivity and
 * then finishes itself.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.activity.MainActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.util.ActivityCollector;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SuccessActivity extends BaseActivity {

    @ViewInject(R.id.tv_success_text)
    private TextView tvRemind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        ViewUtils.inject(this);
        initNavigationTitle("成功", true);
        // If the extra is missing this is null, and the text view is set to null.
        String remind = getIntent().getStringExtra("remind");
        tvRemind.setText(remind);
    }

    @OnClick(R.id.btn_go_home_page)
    private void click(View v) {
        Configs.MAIN_PAGE = 0;
        // The exclusion matches by full class name, so renaming or moving this class breaks the
        // match.
        ActivityCollector.finishAllExcept("com.zenvitia.caoqiaocommunity.activity.mylife.SuccessActivity");
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after startActivity closes this screen only once MainActivity has been
        // launched.
        finish();
    }

    public static void actionStart(Context context, String remindText) {
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra("remind",remindText);
        context.startActivity(intent);
    }

}
