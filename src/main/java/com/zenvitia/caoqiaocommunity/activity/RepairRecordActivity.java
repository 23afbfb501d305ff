/*
 * Shows the repair records screen as two tabs, each a RepairFragment built with repairType "1" or
 * "2" and placed in the content_repair container. onCreate wires the radio group to
 * onCheckedChanged and opens tab 0, and every later check change calls setTabSelection again. Each
 * fragment is created only the first time its tab is picked. After that it is just hidden and
 * shown, so a tab keeps its view while the other tab is visible.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.fragment.RepairFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 报修记录页面，两个tab切换：
 * 公共设施(repairType "1")
 * 私人设施(repairType "2")
 * 默认加载"公共设施"
 */
public class RepairRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_repair_record)
    RadioGroup rg_repair_record;

    /**
     * Obtained in onCreate before the first setTabSelection call, which depends on it.
     */
    private FragmentManager fragmentManager;
    /**
     * Each fragment field stays null until its tab is first selected; null means the fragment has
     * not been added to the container yet.
     */
    private RepairFragment publicFragment; //公共设施
    private RepairFragment privateFragment; //私人设施

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_record);
        ViewUtils.inject(this);
        initNavigationTitle("报修记录", true);
        rg_repair_record.setOnCheckedChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);
    }

    /**
     * Index 0 selects the public tab and any other value selects the private tab. Every existing
     * fragment is hidden first, so only the chosen one is visible after the commit. For example,
     * the first switch to tab 1 hides publicFragment and adds a new privateFragment.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (null != publicFragment) {
            transaction.hide(publicFragment);
        }
        if (null != privateFragment) {
            transaction.hide(privateFragment);
        }
        if (index == 0) {
            if (null == publicFragment) {
                publicFragment = RepairFragment.newInstance("1");
                transaction.add(R.id.content_repair, publicFragment);
            } else {
                transaction.show(publicFragment);
            }
        } else {
            if (null == privateFragment) {
                privateFragment = RepairFragment.newInstance("2");
                transaction.add(R.id.content_repair, privateFragment);
            } else {
                transaction.show(privateFragment);
            }
        }
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but the change may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Check ids other than the two radio buttons change nothing.
        switch (checkedId) {
            case R.id.rb_public_repair:
                setTabSelection(0);
                break;
            case R.id.rb_private_repair:
                setTabSelection(1);
                break;
        }
    }
}
