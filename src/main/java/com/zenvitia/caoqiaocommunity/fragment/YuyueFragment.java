/*
 * Shows one filtered list of the current user's entries fetched from
 * UrlConstants.PREPARE_ORDER_LIST. newInstance stores a type string in the arguments, onCreate
 * reads it back, and requestData posts the cached user and device ids through RequestPostThread.
 * The reply comes back on MyHandler, which passes the text to dealData. dealData parses it, keeps
 * the entries whose status matches the type, and refreshes MyShopAdapter. The list view, the
 * adapter and the click handler all read the shared data list, so row positions line up with the
 * filtered entries.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.PersonMyshopYuyueDetailActivity;
import com.zenvitia.caoqiaocommunity.module.MyCenterYuyue;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class YuyueFragment extends BaseFragment {


    /**
     * Filter key from the arguments: "1" selects entries with status "1", any other value selects
     * status "2". It is also forwarded to the detail screen.
     */
    private String type;
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * Filtered entries the adapter draws. The list object is never reassigned, only cleared and
     * refilled, so the adapter always reads the same instance.
     */
    private List<MyCenterYuyue.DataBean> data = new ArrayList<>();
    /**
     * Whole parsed reply list, replaced on each reply by the list taken from the parsed bean.
     */
    private List<MyCenterYuyue.DataBean> datatemp = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when no arguments were set, and in that case type keeps its null
        // value.
        Bundle arguments = getArguments();
        if (arguments!=null){
            type = arguments.getString("type");
        }
        requestData();
    }


    /**
     * Factory that puts type into the argument bundle, so the value is restored with the fragment
     * and read back in onCreate.
     */
    public static YuyueFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        YuyueFragment fragment = new YuyueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_myshop_yuyue, container, false);
        // Fills the @ViewInject fields such as listView from the inflated view; listView is null
        // before this call.
        ViewUtils.inject(this, view);
        requestData();
        adapter = new MyShopAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PersonMyshopYuyueDetailActivity.class);
                intent.putExtra("type", type);
                // position indexes the filtered data list, the same list the adapter draws, so the
                // id and status belong to the tapped row.
                intent.putExtra("id", data.get(position).getId());
                // The status goes under the key "statue"; the detail activity must read that exact
                // key.
                intent.putExtra("statue", data.get(position).getStatus());
                startActivity(intent);
            }
        });
        return view;
    }


    /**
     * Hands the network reply back to this fragment. The message code must equal the ResultCode.REQUEST_SUCCESS passed
     * to RequestPostThread in requestData.
     */
    public class MyHandler extends Handler {
        /**
         * Holds the fragment without keeping it from being collected.
         */
        WeakReference<YuyueFragment> mFragment;

        MyHandler(YuyueFragment fragment) {
            mFragment = new WeakReference<YuyueFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            YuyueFragment theFragment = mFragment.get();
            // Any other what code is ignored.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    dealData((String) msg.obj);
                    break;
            }
        }

    }

    /**
     * Posts the cached userid and deviceid. The reply arrives on MyHandler with what ResultCode.REQUEST_SUCCESS and the
     * response text in obj.
     */
    private void requestData() {
        // A new handler for each request. It binds to the looper of the calling thread, which is
        // the main thread in the lifecycle callbacks, so replies are handled there.
        Handler handler = new MyHandler(this);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", CacheUtils.getUserId(context));
        requestParams.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        //返回一个执行线程的对象
        RequestPostThread requestPostThread = new RequestPostThread(getActivity(), requestParams, handler, UrlConstants.PREPARE_ORDER_LIST, loadDialog, ResultCode.REQUEST_SUCCESS);
        //执行这个线程
        requestPostThread.excute();
    }

    private void dealData(String jsonString) {
        // Parses the whole reply into MyCenterYuyue; only its data list is used here.
        MyCenterYuyue yuyueBean = JsonDealUtil.fromJson(jsonString, MyCenterYuyue.class);
        datatemp = yuyueBean.getData();
        // Cleared first so a later reply replaces the rows instead of appending to them.
        data.clear();
        for (int i = 0; i < datatemp.size(); i++) {
            // Example: statuses "1", "2", "1" give two rows when type is "1", and one row for any
            // other type.
            if (type.equals("1")){
                if (datatemp.get(i).getStatus().equals("1")){
                    data.add(datatemp.get(i));
                }
            }else {
                if (datatemp.get(i).getStatus().equals("2")){
                    data.add(datatemp.get(i));
                }
            }

        }
        // Redraws the list from the refilled data.
        adapter.notifyDataSetChanged();

    }

    /**
     * Created in onCreateView and refreshed by dealData.
     */
    MyShopAdapter adapter;

    /**
     * Adapter over the shared data list; the row count and row contents follow that list directly.
     */
    class MyShopAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public MyShopAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry. Code that needs the entry reads data directly,
            // as the click handler does.
            return position;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A newly inflated row has its text views looked up once and stored as the tag.
            // Recycled rows reuse the stored holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_yuyue, parent, false);
                holder.tv_yuyue_name  = ((TextView) convertView.findViewById(R.id.tv_yuyue_name));

                holder.tv_yuyue_time = ((TextView) convertView.findViewById(R.id.tv_yuyue_time));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyCenterYuyue.DataBean dataBean = data.get(position);
            holder.tv_yuyue_name.setText(dataBean.getDisplayname());
            holder.tv_yuyue_time.setText(dataBean.getTime());

            return convertView;
        }
    }


    /**
     * Caches a row's two text views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        TextView tv_yuyue_name ;
        TextView tv_yuyue_time;
    }


}
