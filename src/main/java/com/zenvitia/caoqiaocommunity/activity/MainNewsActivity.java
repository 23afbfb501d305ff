/*
 * Shows the news section as three tabs in one container and opens on the second tab.
 * setTabSelection hides every current fragment, then adds or shows the chosen one. The first two
 * tabs get a new instance on every selection, built from the cpId and cpPublishTime held here; the
 * third is created once and shown again on later visits. These values and cpList are kept behind
 * public getters and setters, and a tab built after a setter call receives the new value.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.fragment.MainOneFragment;
import com.zenvitia.caoqiaocommunity.fragment.NewsPaperFragment;
import com.zenvitia.caoqiaocommunity.fragment.OldPaperListFragment;
import com.zenvitia.caoqiaocommunity.module.FirstPagePaperModule;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/***
 * 头条的主界面
 */
public class MainNewsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_main_news)
    private RadioGroup rg_main_news;

    private FragmentManager fragmentManager;

    private MainOneFragment oneFragment;
    private NewsPaperFragment twoFragment;
    private OldPaperListFragment threeFragment;
    /**
     * Both stay null until a setter is called, so the tab opened from onCreate gets a null publish
     * time.
     */
    private String cpId = null;
    private String cpPublishTime = null;
    private List<FirstPagePaperModule.DataBean.CplBean> cpList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_news);
        ViewUtils.inject(this);
        initNavigationTitle("今日草桥", true);
        rg_main_news.setOnCheckedChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        setTabSelection(1);
    }

    public void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // A new instance is added on each visit and replaces the reference. The previous
                // one was hidden just before and stays in the container, so what shows always
                // reflects the current cpPublishTime and cpId.
                oneFragment = MainOneFragment.newInstance(this.getCpPublishTime(), this.getCpId());
                transaction.add(R.id.content_main_news, oneFragment);
                break;

            case 1:
                twoFragment = NewsPaperFragment.newInstance(getCpPublishTime());
                transaction.add(R.id.content_main_news, twoFragment);
                break;
            case 2:
                // The archive list keeps a single instance, so its state survives switching
                // between tabs.
                if (threeFragment == null) {
                    threeFragment = new OldPaperListFragment();
                    transaction.add(R.id.content_main_news, threeFragment);
                } else {
                    transaction.show(threeFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();

    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (oneFragment != null) {
            transaction.hide(oneFragment);
        }
        if (twoFragment != null) {
            transaction.hide(twoFragment);
        }
        if (threeFragment != null) {
            transaction.hide(threeFragment);
        }

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_one:
                setTabSelection(0);
                break;
            case R.id.rb_two:
                setTabSelection(1);
                break;
            case R.id.rb_three:
                setTabSelection(2);
                break;
        }
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCpPublishTime() {
        return cpPublishTime;
    }

    public void setCpPublishTime(String cpPublishTime) {
        this.cpPublishTime = cpPublishTime;
    }

    public RadioGroup getRadioGroup() {
        return rg_main_news;
    }

    public List<FirstPagePaperModule.DataBean.CplBean> getCpList() {
        return cpList;
    }

    public void setCpList(List<FirstPagePaperModule.DataBean.CplBean> cpList) {
        this.cpList = cpList;
    }
    @Override
    public void onBackPressed() {
        // isShowing is a static flag on OldPaperListFragment. When it is set, Back first dismisses
        // the list's popup and then still runs the normal back handling.
        if(OldPaperListFragment.isShowing){
            threeFragment.dismissPop();
        }
        super.onBackPressed();
    }
}
