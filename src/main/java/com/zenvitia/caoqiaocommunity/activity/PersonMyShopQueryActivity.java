/*
 * Appointment query screen with two radio tabs, each backed by a YuyueFragment. The fragment for
 * "1" (rb_no_finish) and the one for "2" (rb_has_finish) are created on first selection and added
 * to R.id.content_repair. After that they are only shown or hidden. onCreate opens the first tab,
 * and the radio group's listener switches tabs through setTabSelection.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.fragment.YuyueFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonMyShopQueryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_myshop_query)
    RadioGroup rg_myshop_query;
    /**
     * Set in onCreate before the first setTabSelection call, which needs it to begin a
     * transaction.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until its tab is first chosen. Once added it is kept and reused, so its state survives
     * tab switches.
     */
    private YuyueFragment noFinishFragment;
    private YuyueFragment hasFinishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_query);
        ViewUtils.inject(this);
        initNavigationTitle("预约查询", true);
        rg_myshop_query.setOnCheckedChangeListener(this);

        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);

    }

    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so after the commit only the chosen tab is
        // visible. An index other than 0 or 1 leaves both hidden.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (noFinishFragment == null) {
                    noFinishFragment = YuyueFragment.newInstance("1");
                    transaction.add(R.id.content_repair, noFinishFragment);
                } else {
                    transaction.show(noFinishFragment);
                }
                break;
            case 1:
                if (hasFinishFragment == null) {
                    hasFinishFragment = YuyueFragment.newInstance("2");
                    transaction.add(R.id.content_repair, hasFinishFragment);
                } else {
                    transaction.show(hasFinishFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (noFinishFragment != null) {
            transaction.hide(noFinishFragment);
        }
        if (hasFinishFragment != null) {
            transaction.hide(hasFinishFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the two tab buttons are ignored.
        switch (checkedId) {
            case R.id.rb_no_finish:
                setTabSelection(0);
                break;
            case R.id.rb_has_finish:
                setTabSelection(1);
                break;
        }
    }
}
