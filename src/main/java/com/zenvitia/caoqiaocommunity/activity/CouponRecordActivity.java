/*
 * Hosts three coupon lists of the same fragment class, one per radio tab, stacked in a single
 * container. Each tab's fragment is created on first selection with its own status argument, and
 * after that it is only hidden or shown. Switching tabs therefore keeps each list's loaded content
 * instead of rebuilding it. onCreate first clears any fragments the system restored after
 * recreation: the three fields start null again, so the old fragments would otherwise stay under
 * the newly added ones.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.fragment.CouponFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 卡券使用记录页面，支持以下三种tab模块切换：
 * 未使用
 * 已使用
 * 已失效
 * 默认加载"未使用"内容
 */
public class CouponRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    @ViewInject(R.id.rg_coupon_record)
    RadioGroup rg_coupon_record;

    private FragmentManager fragmentManager; // 用于对Fragment执行操作的管理类
    private CouponFragment noUseFragment; //未使用
    private CouponFragment hasUsedFragment; //已使用
    private CouponFragment invalidFragment; //已失效

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_record);
        ViewUtils.inject(this);
        initNavigationTitle("我的卡券", true);
        rg_coupon_record.setOnCheckedChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        // 重建时系统恢复的Fragment没有记在各tab的字段里，先移除，以免与新建的叠在一起显示
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            restored.remove(fragment);
        }
        restored.commitAllowingStateLoss();
        // Runs after the removal transaction, so the commits apply in order: the restored
        // fragments are removed first, then the first tab's fragment is added.
        setTabSelection(0);
    }




    /**
     * Index 0, 1 and 2 select the first, second and third tab. Any other value only hides the
     * existing fragments and commits.
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (null == noUseFragment) {
                    // 如果noUseFragment为空，则创建一个并添加到界面上
                    noUseFragment = CouponFragment.newInstance("1");
                    transaction.add(R.id.content_repair, noUseFragment);
                } else {
                    // 如果noUseFragment不为空，则直接将它显示出来
                    transaction.show(noUseFragment);
                }
                break;

            case 1:
                if (null == hasUsedFragment) {
                    // Each tab passes a different argument to newInstance, so the three lists
                    // request different coupon groups.
                    hasUsedFragment = CouponFragment.newInstance("2");
                    transaction.add(R.id.content_repair, hasUsedFragment);
                } else {
                    // 如果hasUsedFragment不为空，则直接将它显示出来
                    transaction.show(hasUsedFragment);
                }
                break;

            case 2:
                if (null == invalidFragment) {
                    // 如果invalidFragment为空，则创建一个并添加到界面上
                    invalidFragment = CouponFragment.newInstance("3");
                    transaction.add(R.id.content_repair, invalidFragment);
                } else {
                    transaction.show(invalidFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved, where commit would throw. Such a switch may be missing after a restore, and
        // onCreate discards restored fragments anyway.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏掉所有的Fragment
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (null != noUseFragment) {
            transaction.hide(noUseFragment);
        }
        if (null != hasUsedFragment) {
            transaction.hide(hasUsedFragment);
        }
        if (null != invalidFragment) {
            transaction.hide(invalidFragment);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three buttons fall through without change, leaving the current tab
        // shown.
        switch (checkedId){
            case R.id.rb_nouse:
                setTabSelection(0);
                break;

            case R.id.rb_hasuse:
                setTabSelection(1);
                break;

            case R.id.rb_invalid:
                setTabSelection(2);
                break;
        }

    }
}
