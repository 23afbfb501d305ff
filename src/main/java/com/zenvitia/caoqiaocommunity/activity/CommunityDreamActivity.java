/*
 * Shows one of four content fragments in a shared container, switches between them as the radio
 * group changes, and sends the search box's text to the fragment that is currently shown.
 * setTabSelection creates each fragment the first time its index is chosen and adds it to the
 * container; after that it only hides and shows it, so each tab keeps the same fragment instance
 * between switches. selectedTab is the state that tab switching and the search listener share,
 * because it tells the listener which fragment field gets the text. onCreate opens index 3, the
 * news fragment, first.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.fragment.DreamBusinessFragment;
import com.zenvitia.caoqiaocommunity.fragment.DreamEnriFragment;
import com.zenvitia.caoqiaocommunity.fragment.DreamLiveFragment;
import com.zenvitia.caoqiaocommunity.fragment.DreamNewsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 草桥梦
 *
 * @function:草桥梦包括草桥梦资讯、草桥梦新闻、草桥梦环保、草桥梦商家故事，及实时搜索
 */
public class CommunityDreamActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_dream)
    RadioGroup rg_dream;
    private FragmentManager fragmentManager;

    private DreamBusinessFragment businessFragment;
    private DreamEnriFragment enriFragment;
    private DreamLiveFragment liveFragment;
    private DreamNewsFragment newsFragment;

    /**
     * Holds -1 until a tab is chosen; 0 to 3 match the indexes of setTabSelection, and the search
     * switch ignores any other value.
     */
    private int selectedTab = -1;//看是哪个界面被选中

    private int showFlag = 0;

    @ViewInject(R.id.et_dream_search)
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dream);
        ViewUtils.inject(this);
        initNavigationTitle("草桥梦", true);
        fragmentManager = getSupportFragmentManager();
        rg_dream.setOnCheckedChangeListener(this);
        // setTabSelection does not set selectedTab for case 3, so the next line sets it. Otherwise
        // selectedTab stays -1 and searches on the first screen are ignored.
        setTabSelection(3);
        selectedTab = 3;
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it, and
                // returning false for other actions leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(
                                    INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                0);
                    }
                    // The fragment for the selected tab was created when its tab was first
                    // selected, so the field used below is non-null.
                    String searchTxt = etSearch.getText().toString();
                    // Example: after the live button is checked, selectedTab is 1 and the typed
                    // text goes to liveFragment.setName.
                    switch (selectedTab) {
                        case 0:
                            businessFragment.setName(searchTxt);
                            break;
                        case 1:
                            liveFragment.setName(searchTxt);
                            break;
                        case 2:
                            enriFragment.setName(searchTxt);
                            break;
                        case 3:
                            newsFragment.setName(searchTxt);
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds one transaction that first hides every fragment created so far and then adds or shows
     * the fragment for index i, so after the commit only that fragment is visible. Example: the
     * first switch from 3 to 0 hides newsFragment and adds a new DreamBusinessFragment; a later
     * switch back to 0 only shows the existing one. An index outside 0 to 3 only hides everything.
     */
    private void setTabSelection(int i) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragments(ft);
        switch (i) {
            case 0:
                if (businessFragment == null) {
                    businessFragment = new DreamBusinessFragment();
                    ft.add(R.id.ll_content, businessFragment);
                } else {
                    ft.show(businessFragment);
                }
                selectedTab = 0;
                break;
            case 1:
                if (liveFragment == null) {
                    liveFragment = new DreamLiveFragment();
                    ft.add(R.id.ll_content, liveFragment);
                } else {
                    ft.show(liveFragment);
                }
                selectedTab = 1;
                break;
            case 2:
                if (enriFragment == null) {
                    enriFragment = new DreamEnriFragment();
                    ft.add(R.id.ll_content, enriFragment);
                } else {
                    ft.show(enriFragment);
                }
                selectedTab = 2;
                break;
            case 3:
                if (newsFragment == null) {
                    newsFragment = new DreamNewsFragment();
                    showFlag++;
                    ft.add(R.id.ll_content, newsFragment);
                } else {
                    ft.show(newsFragment);
                }
                break;
        }
        // commitAllowingStateLoss commits even after the activity has saved its state, where
        // commit would throw an IllegalStateException; such a change can be lost when the state is
        // restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * The null checks skip fragments whose tab was never chosen, since those were never added to
     * the manager.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (enriFragment != null) {
            ft.hide(enriFragment);
        }
        if (liveFragment != null) {
            ft.hide(liveFragment);
        }
        if (businessFragment != null) {
            ft.hide(businessFragment);
        }
        if (newsFragment != null) {
            ft.hide(newsFragment);
        }
    }

    /**
     * RadioGroup的监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three radio ids to indexes 0 to 2. Any other checked id leaves the shown
        // fragment and selectedTab unchanged.
        switch (checkedId) {
            case R.id.rb_business:
                setTabSelection(0);
                break;
            case R.id.rb_live:
                setTabSelection(1);
                break;
            case R.id.rb_environment:
                setTabSelection(2);
                break;
        }
    }
}
