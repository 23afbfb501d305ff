/*
 * Hosts four bottom tabs (home, life, mall and a personal centre) as fragments that share one
 * container. onCheckedChanged maps the radio buttons to setTabSelection, which hides every
 * fragment created so far and then adds or shows the chosen one; the first three are built lazily.
 * The personal tab needs a cached user id and role id. Choosing it posts a profile request whose
 * reply goes through MyHandler to dealData, which picks a fragment class by the cached role id,
 * passes it the parsed MyCenterInfo and adds or shows it. clickedIndex records the visible tab, so
 * choosing that same tab again does nothing.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.fragment.BaseFragment;
import com.zenvitia.caoqiaocommunity.fragment.LifeFragment;
import com.zenvitia.caoqiaocommunity.fragment.MainFragment;
import com.zenvitia.caoqiaocommunity.fragment.MallFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonBusinessFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonDeliverFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonGuardFragment;
import com.zenvitia.caoqiaocommunity.fragment.PersonRepairFragment;
import com.zenvitia.caoqiaocommunity.module.MyCenterInfo;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.List;

/***
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_main)
    private RadioGroup rg_main;
    @ViewInject(R.id.rb_main)
    private RadioButton rb_main;
    @ViewInject(R.id.rb_life)
    private RadioButton rb_life;


    private FragmentManager fragmentManager;
    private MainFragment mainFragment;//主页
    private LifeFragment lifeFragment;//生活
    private MallFragment mallFragment;//商城
    /**
     * Declared as BaseFragment because its concrete class depends on the user's role, which
     * dealData chooses.
     */
    private BaseFragment personFragment;//个人中心

    /**
     * Index of the visible tab, from 0 to 3. The personal branch also uses it as a child position
     * in rg_main to restore the previous check.
     */
    private int clickedIndex;//tab的位置
    private MyCenterInfo infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        rg_main.setOnCheckedChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        // Fragments the manager already holds, such as ones restored after the activity was
        // recreated, are removed. Otherwise they would stack in the container with the new
        // instances created below.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Checking rb_main fires onCheckedChanged while clickedIndex still has its default of 0,
        // so the listener skips it and setTabSelection(0) below builds the home tab once.
        rb_main.setChecked(true);
        setTabSelection(0);

        clickedIndex = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so after the commit only the one shown or added
        // below is visible.
        hideFragments(transaction);
        switch (index) {
            case 0://主页
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    transaction.add(R.id.rl_main_content, mainFragment);
                } else {
                    transaction.show(mainFragment);
                }

                break;
            case 1://生活
                if (lifeFragment == null) {
                    lifeFragment = new LifeFragment();
                    transaction.add(R.id.rl_main_content, lifeFragment);
                } else {
                    transaction.show(lifeFragment);
                }
                break;
            case 2://商城
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                    transaction.add(R.id.rl_main_content, mallFragment);
                } else {
                    transaction.show(mallFragment);
                }
                break;
            case 3://个人中心
                // The personal fragment is not added in this transaction. It is hidden along with
                // the others, and dealData shows it once the profile reply arrives, so the
                // container stays empty until then.
                requestData();

                break;

        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity state has
        // been saved; the cost is that this change is not restored.
        transaction.commitAllowingStateLoss();

    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (lifeFragment != null) {
            transaction.hide(lifeFragment);
        }
        if (mallFragment != null) {
            transaction.hide(mallFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main:
                if (clickedIndex != 0) {
                    clickedIndex = 0;
                    setTabSelection(0);
                }
                break;
            case R.id.rb_life:
                if (clickedIndex != 1) {
                    clickedIndex = 1;
                    setTabSelection(1);
                }
                break;
            case R.id.rb_mall:
                if (clickedIndex != 2) {
                    clickedIndex = 2;
                    setTabSelection(2);
                }
                break;
            case R.id.rb_person:
                // Both cached ids must be present. Otherwise the check moves back to the previous
                // tab and the login screen opens. Re-checking fires this listener again, but
                // because clickedIndex already equals that tab, the second call does nothing.
                if (!TextUtils.isEmpty(CacheUtils.getAppRoleId(this)) && !TextUtils.isEmpty(CacheUtils.getUserId(this))) {
                    if (clickedIndex != 3) {
                        clickedIndex = 3;
                        setTabSelection(3);
                    }
                } else {
                    ((RadioButton) group.getChildAt(clickedIndex)).setChecked(true);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    private void requestData() {
        // A new handler is created for each profile request.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // Unlike the login request, only the success code is given here, and MyHandler acts only
        // on that code.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, UrlConstants.MY_INFO,
                loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();

    }

    public class MyHandler extends Handler {
        WeakReference<MainActivity> mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivity.get();
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // msg.obj is taken to be the raw JSON text of the reply.
                    dealData((String) msg.obj);
                    break;
            }
        }
    }


    private void dealData(String json) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        infoBean = (MyCenterInfo) JsonDealUtil.fromJson(json, MyCenterInfo.class);
        // A code of "0" only shows the server's message. Any other code builds or shows the
        // personal fragment.
        if ("0".equals(infoBean.getCode())) {
            ToastUtil.toast(context, infoBean.getMsg());
        } else {

            // The fragment is built once, from the first successful reply. Later visits only show
            // it again, so its arguments keep the profile from that first reply.
            if (personFragment == null) {
                String roleId = CacheUtils.getAppRoleId(context);
                // The cached role id picks the class. For example, "2" gives PersonRepairFragment,
                // and both "4" and "5" give the general PersonFragment.
                switch (roleId) {
                    case "1":
                        personFragment = new PersonGuardFragment();
                        break;
                    case "2":
                        personFragment = new PersonRepairFragment();
                        break;
                    case "3":
                        personFragment = new PersonDeliverFragment();
                        break;
                    case "4":
                    case "5":
                        personFragment = new PersonFragment();
                        break;
                    case "6":
                        personFragment = new PersonBusinessFragment();
                        break;

                }
                // The parsed profile reaches the fragment as a Serializable argument under the key
                // "infoBean".
                Bundle bundle = new Bundle();
                bundle.putSerializable("infoBean", infoBean);
                personFragment.setArguments(bundle);
                transaction.add(R.id.rl_main_content, personFragment);
            } else {
                transaction.show(personFragment);
            }
            transaction.commitAllowingStateLoss();

        }

    }
}
