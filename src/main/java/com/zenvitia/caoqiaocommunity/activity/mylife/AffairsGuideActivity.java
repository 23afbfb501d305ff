/*
 * Shows a searchable, paged list of affairs guides and opens the chosen guide's procedure screen.
 * Each pull gesture or keyboard search posts the search text and a page number through
 * RequestPostThread. The reply comes back to MyHandler, which hands the JSON string to
 * getServiceGuideDate. That method rebuilds or extends the row maps shown by the SimpleAdapter.
 * The shared fields pagenum and isRefresh decide which page is asked for next and whether rows are
 * replaced or appended.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MyLifeServiceGuideModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：生活服务办事指南列表
 */
public class AffairsGuideActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {



    /**
     * Its current text is sent as "guidename" with every page request, so loading more pages stays
     * within the active search.
     */
    @ViewInject(R.id.et_affairs_search)
    private EditText et_affairs_search;
    @ViewInject(R.id.sfl_mylife_gudie)
    private SwipyRefreshLayout refresh;
    @ViewInject(R.id.tv_affairs_guide_znname)
    private TextView tv_affairs_guide_znname;
    @ViewInject(R.id.lv_affairs_guide)
    private ListView lv_affairs_guide;
    /**
     * Backing rows for the adapter; each map holds "gtid" and "gtname", only "gtname" is
     * displayed, and "gtid" is read back when a row is tapped.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private SimpleAdapter simpleAdapter = null;
    /**
     * Assigned just after a request is started and read when its reply is handled: true makes the
     * reply replace the list, false makes it append.
     */
    private boolean isRefresh = false;//是否刷新,判断是上拉还是下拉
    /**
     * Example: it starts at 0, and the first bottom load asks for page 0, appends, and makes it 1;
     * the next pull-up asks for page 1 and makes it 2; a pull-down asks for page 0 again and sets
     * it to 1.
     */
    private int pagenum;// 当前请求的页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affairs_guide);
        ViewUtils.inject(this);
        initNavigationTitle("办事指南", true);
        // The first load goes through the load-more path, so with pagenum still 0 it fetches page
        // 0 into the empty list.
        onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        refresh.setOnRefreshListener(this);
        et_affairs_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSubmit = false;
                // Fires on the soft keyboard's search action or a hardware Enter key; event can be
                // null for editor actions, so it is checked before use, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    System.out.println(v.getText().toString());
                    isSubmit = true;
                    pagenum = 0;
                    onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
                return isSubmit;
            }
        });

        // Maps each row's "gtname" value onto the row's text view; the adapter keeps this same
        // list, so changes followed by notifyDataSetChanged redraw it.
        simpleAdapter = new SimpleAdapter(this, list, R.layout.item_affairs_guide_liit,

                new String[]{"gtname"}, new int[]{R.id.tv_affairs_guide_znname});
        lv_affairs_guide.setAdapter(simpleAdapter);
        lv_affairs_guide.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // TOP (pull-down or search) restarts at page 0 and replaces the rows; any other direction
        // requests the page after the last one loaded.
        if (direction == SwipyRefreshLayoutDirection.TOP) {//刷新操作
            pagenum = 0;
            requestNewNoticData(pagenum);
            isRefresh = true;
        } else {//加载更多操作
            requestNewNoticData(pagenum);
            isRefresh = false;
        }
    }

    /**
     * 请求网络获取办事指南列表
     */
    private void requestNewNoticData(int page) {
        // A new handler is made for each request, and the reply arrives as a message tagged
        // REQUEST_SUCCESS or REQUEST_FAILURE; the user id falls back to "" when nothing is cached.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getString(context, "userid", ""));
        params.addBodyParameter("guidename",et_affairs_search.getText().toString());
        params.addBodyParameter("pagenum", page + "");
        params.addBodyParameter("familyid", Configs.familyId);
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.GUIDE_LIST,
                loadDialog, ResultCode.REQUEST_SUCCESS,
                ResultCode.REQUEST_FAILURE);
        requestPostThread.excute();
    }

    /**
     * 处理办事指南列表数据
     */
    private void getServiceGuideDate(String string) {
        // An empty reply changes nothing, not even the refresh spinner.
        if (!TextUtils.isEmpty(string)) {
            MyLifeServiceGuideModule dataBean = JsonDealUtil.fromJson(string,
                    MyLifeServiceGuideModule.class);
            // With no data, a refresh clears the old rows (for example, results of an earlier
            // search); a load-more keeps the rows and leaves pagenum as it was.
            if (dataBean.getData() == null) {

                refresh.setRefreshing(false);
                if (isRefresh) {
                    list.clear();
                    simpleAdapter.notifyDataSetChanged();
                }

            } else {
                if (isRefresh) {
                    list.clear();
                    for (int x = 0; x < dataBean.getData().size(); x++) {

                        Map<String, String> map = new HashMap<String, String>();

                        map.put("gtid",dataBean.getData().get(x).getGtid());
                        map.put("gtname",dataBean.getData().get(x).getGtname());
                        list.add(map);


                    }
                    // Page 0 now fills the list, so the next load-more asks for page 1.
                    pagenum = 1;

                } else {
                    for (int x = 0; x < dataBean.getData().size(); x++) {
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("gtid",dataBean.getData().get(x).getGtid());
                        map.put("gtname",dataBean.getData().get(x).getGtname());
                        list.add(map);

                    }
                    pagenum++;

                }

                refresh.setRefreshing(false);
                simpleAdapter.notifyDataSetChanged();
            }

        }
    }

    public class MyHandler extends Handler {
        WeakReference<AffairsGuideActivity> mActivity;

        MyHandler(AffairsGuideActivity affairsGuideActivity) {
            mActivity = new WeakReference<AffairsGuideActivity>(affairsGuideActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AffairsGuideActivity activity = mActivity.get();

            // A success message carries the raw response body string; a failure only stops the
            // spinner and keeps the current rows.
            switch (msg.what) {

                case ResultCode.REQUEST_SUCCESS:
                    System.out.println(msg.obj);
                    getServiceGuideDate((String) msg.obj);
                    break;
                case ResultCode.REQUEST_FAILURE:
                    refresh.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem returns the map at this position in list, as built in getServiceGuideDate;
            // both extras are read back in AffairsProcedureActivity.initData.
            Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);
            String gtid = map.get("gtid");
            String gtname = map.get("gtname");
            Intent intent = new Intent(AffairsGuideActivity.this, AffairsProcedureActivity.class);
            intent.putExtra("gtid",gtid);
            intent.putExtra("gtname",gtname);

            startActivity(intent);
        }
    }
}
