/*
 * Messages menu with two rows. One onClick, switching on the view id, opens MyInfoConsultActivity
 * for the consult row and MyInfoVoteActivity for the vote row.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvitia.caoqiaocommunity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述：消息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.ll_consult)
    LinearLayout ll_consult;

    @ViewInject(R.id.ll_myvote)
    LinearLayout ll_myvote;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        ViewUtils.inject(this);
        initNavigationTitle("我的消息", true);
        // The activity listens to both rows, and onClick tells them apart by view id.
        ll_consult.setOnClickListener(this);
        ll_myvote.setOnClickListener(this);

        initRefresh();
    }

    private void initRefresh() {
    }


    @Override
    public void onClick(View v) {
        // A click from any view other than these two rows does nothing.
        switch (v.getId()){
            case R.id.ll_consult:
                Intent toConsult = new Intent(context, MyInfoConsultActivity.class);
                startActivity(toConsult);
                break;
            case R.id.ll_myvote:
                Intent toMyVote = new Intent(context, MyInfoVoteActivity.class);
                startActivity(toMyVote);
                break;
        }
    }
}
