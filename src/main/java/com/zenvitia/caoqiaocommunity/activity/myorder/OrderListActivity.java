/*
 * Shows orders in four tabs that share one container, each backed by an OrderListAllFragment
 * created lazily with a type code from "0" to "3". setTabSelection hides every fragment created so
 * far, then adds or shows the chosen one in a single transaction; a fragment that already exists
 * is refreshed first. Both the radio group and the search key route through setTabSelection, and
 * getTopSearchBarText exposes the search box text to callers.
 */
package com.zenvitia.caoqiaocommunity.activity.myorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.fragment.OrderListAllFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 订单列表的Activity.
 *
 */
public class OrderListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	@ViewInject(R.id.rg_order_list)
    RadioGroup rg_order_list;
	@ViewInject(R.id.et_search)
	private EditText etSearch;

    //fragment的管理者
    private FragmentManager fragmentManager;
	
	/**
	 * Each tab field stays null until that tab is first chosen. After that it is kept and reused,
	 * so a later selection refreshes the fragment instead of recreating it.
	 */
	private OrderListAllFragment allOrderListFragment;

	private OrderListAllFragment unFinishOrderListFragment;

	private OrderListAllFragment finishedOrderListFragment;

	private OrderListAllFragment returnGoodsOrderListFragment;

	/**
	 * Used only for the empty check on search; getTopSearchBarText reads the EditText again rather
	 * than returning this field.
	 */
	private String keyword;
	//当前选中的tab下标
	private int pageIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
        ViewUtils.inject(this);
        rg_order_list.setOnCheckedChangeListener(this);
        //得到fragment的管理者
        fragmentManager = getSupportFragmentManager();
        // 重建时系统恢复的Fragment没有记在各tab的字段里，先移除，以免与新建的叠在一起显示
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            restored.remove(fragment);
        }
        // Transactions run in commit order, so these removals take effect before the one built by
        // setTabSelection(0) below.
        restored.commitAllowingStateLoss();
        // This also sets pageIndex to 0, which search needs before it will reload anything.
        setTabSelection(0);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and returning true consumes it. Any other
                // action returns false and gets its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                                0);

                    }
                    keyword = etSearch.getText().toString().trim();
                    // An empty keyword does not reload. Otherwise the current tab is selected
                    // again, which calls refreshOrderListData on its existing fragment.
                    if (pageIndex != -1&&!TextUtils.isEmpty(keyword)) {
                        setTabSelection(pageIndex);
                    }
                    return true;
                }
                return false;
            }
        });
	}
    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。0表示全部，1表示未完成，2表示已完成，3表示退货。
     */
    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // pageIndex is stored before the switch, so an index outside 0 to 3 is still recorded even
        // though nothing is shown.
        pageIndex = index;
        switch (index) {
            case 0:
                // A new fragment receives its type code through newInstance and is not refreshed
                // here; only fragments that already exist get refreshOrderListData.
                if (allOrderListFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                	allOrderListFragment = OrderListAllFragment.newInstance("0");
                    transaction.add(R.id.content_order_list, allOrderListFragment);
                } else {
                    // 如果Fragment不为空，则刷新数据并直接将它显示出来
                    allOrderListFragment.refreshOrderListData();
                    transaction.show(allOrderListFragment);
                }
                break;
            case 1:
                if (unFinishOrderListFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    unFinishOrderListFragment = OrderListAllFragment.newInstance("1");
                    transaction.add(R.id.content_order_list, unFinishOrderListFragment);
                } else {
                    // 如果Fragment不为空，则刷新数据并直接将它显示出来
                    unFinishOrderListFragment.refreshOrderListData();
                    transaction.show(unFinishOrderListFragment);
                }
                break;
            case 2:
                if (finishedOrderListFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    finishedOrderListFragment = OrderListAllFragment.newInstance("2");
                    transaction.add(R.id.content_order_list, finishedOrderListFragment);
                } else {
                    // 如果Fragment不为空，则刷新数据并直接将它显示出来
                    finishedOrderListFragment.refreshOrderListData();

                    transaction.show(finishedOrderListFragment);
                }
                break;
            case 3:
                if (returnGoodsOrderListFragment == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    returnGoodsOrderListFragment = OrderListAllFragment.newInstance("3");
                    transaction.add(R.id.content_order_list, returnGoodsOrderListFragment);
                } else {
                    // 如果Fragment不为空，则刷新数据并直接将它显示出来
                    returnGoodsOrderListFragment.refreshOrderListData();
                    transaction.show(returnGoodsOrderListFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss commits even after the activity state has been saved; if the
        // activity is later restored, that change may be lost.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都设置为隐藏状态
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
    	// Only fragments created so far are hidden; null fields are skipped because those tabs
    	// were never shown.
    	if (allOrderListFragment != null) {
    		transaction.hide(allOrderListFragment);
        }
    	if (unFinishOrderListFragment != null) {
    		transaction.hide(unFinishOrderListFragment);
        }
    	if (finishedOrderListFragment != null) {
    		transaction.hide(finishedOrderListFragment);
        }
    	if (returnGoodsOrderListFragment != null) {
            transaction.hide(returnGoodsOrderListFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to tab indices 0 to 3; rb_cancelled_orderlist opens index 3. Any other id
        // does nothing.
        switch (checkedId) {
            case R.id.rb_all_orderlist:
                setTabSelection(0);
                break;
            case R.id.rb_unfinished_orderlist:
                setTabSelection(1);
                break;
            case R.id.rb_finished_orderlist:
                setTabSelection(2);
                break;
            case R.id.rb_cancelled_orderlist:
                setTabSelection(3);
                break;
        }
    }

	@OnClick({R.id.iv_titlebar_leftbutton})
	private void click(View view) {
		finish();
	}
    /**
     * Returns the current trimmed text of the box, including text typed but not yet submitted with
     * the search key.
     */
    public String getTopSearchBarText(){
        return etSearch.getText().toString().trim();
    }
}
