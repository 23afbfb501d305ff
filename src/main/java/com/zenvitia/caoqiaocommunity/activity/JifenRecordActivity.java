/*
 * Shows the user's points record by posting the values CacheUtils returns for user id and device
 * id to UrlConstants.COIN_LIST and listing the reply. onCreate injects the views, builds the
 * handler and starts the request. The reply string reaches MyHandler, which passes it to
 * initCoinRecordListDate. That method parses the reply into coinRecordModule and then attaches or
 * refreshes JifenAdapter. The adapter reads coinRecordModule on every call, so that field is the
 * state shared between the parser and the list.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyCenterCoinRecordModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class JifenRecordActivity extends BaseActivity {
    /**
     * Built in onCreate before the request is posted, because the request thread is handed this
     * handler to deliver its reply.
     */
    private MyHandler mHandler;
    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * Stays null until a reply parses. initCoinRecordListDate replaces it, and every JifenAdapter
     * method reads its data list again on each call.
     */
    private MyCenterCoinRecordModule coinRecordModule = null;

    private JifenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_record);

        ViewUtils.inject(this);

        initNavigationTitle("积分记录", true);
        // The handler must exist before requestCoinRecordData runs, since the request is
        // constructed with it.
        mHandler = new MyHandler(context);
        requestCoinRecordData();
    }

    static class ViewHolder {
        TextView tv_type, tv_coinNum,tv_time;
    }

    /**
     * 请求数据：积分列表
     */
    private void requestCoinRecordData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));

        // The result comes back as a Message whose what is ResultCode.REQUEST_SUCCESS, which
        // MyHandler matches on.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.COIN_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * Static and holding the activity only weakly, so a pending reply does not keep a finished
     * activity reachable; if the activity has been collected, the message is dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is typed as Activity; the cast relies on the handler having been built
            // from this activity.
            final JifenRecordActivity mActivity = (JifenRecordActivity) mActivityReference.get();
            if (mActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    mActivity.initCoinRecordListDate((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理积分列表返回的json并刷新界面
     */
    private void initCoinRecordListDate(String objStr) {
        // A null or empty reply, or one JsonDealUtil cannot turn into a module, ends here without
        // any message to the user.
        if (!TextUtils.isEmpty(objStr)) {
            coinRecordModule = JsonDealUtil.fromJson(objStr, MyCenterCoinRecordModule.class);
            if (coinRecordModule != null) {
                // Rows are shown only when code is "1" and data has at least one entry. For
                // example, code "1" with an empty data list, or any other code, shows the server's
                // msg as a toast instead.
                if (coinRecordModule.getCode().equals("1")&&coinRecordModule.getData() != null && coinRecordModule.getData().size() > 0) {
                    initCoinRecordListView();
                } else {
                    ToastUtil.toast(context,coinRecordModule.getMsg());
                }
            }
        }
    }

    /**
     * 刷新积分列表
     */
    private void initCoinRecordListView() {
        // The adapter is created only on the first reply with data, so getCount never runs while
        // coinRecordModule is null; later replies reuse it and just notify.
        if (null == adapter) {
            adapter = new JifenAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class JifenAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public JifenAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return coinRecordModule.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return coinRecordModule.getData().get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; nothing here reads item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new row view is inflated once and its three TextViews are kept in a ViewHolder set
            // as the tag, so recycled views skip the findViewById lookups.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_jifen, viewGroup, false);

                viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                viewHolder.tv_coinNum=(TextView)view.findViewById(R.id.tv_jifen);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Text is set on every call, recycled view or not, so a reused row never keeps an
            // earlier record's values.
            viewHolder.tv_type.setText(coinRecordModule.getData().get(position).getName());
            viewHolder.tv_coinNum.setText(coinRecordModule.getData().get(position).getCoinnum());
            viewHolder.tv_time.setText(coinRecordModule.getData().get(position).getTimestamp());

            return view;
        }
    }

}
