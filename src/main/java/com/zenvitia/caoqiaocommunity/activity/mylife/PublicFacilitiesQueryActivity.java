/*
 * Posts the user id to the public-service URL on a request thread, and the result comes back as a
 * message to a static handler that holds the activity only weakly. The handler passes the JSON
 * string to getPublicFacilitiesData. That method parses it into publicFacilityModule and binds the
 * list when the code is "1" and the data is non-empty; otherwise it toasts the response's message.
 * The adapter reads publicFacilityModule directly on every call, so that field is the state shared
 * between parsing and display. The adapter is created only after a successful check.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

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
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifePublicFacilityModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class PublicFacilitiesQueryActivity extends BaseActivity{
    private static final String TAG = "PublicFacilitiesQueryActivity";
    @ViewInject(R.id.lv_facilities_list)
    private ListView lvFacilityListView;
    /**
     * Created on the first successful response and kept afterwards, so a later response only calls
     * notifyDataSetChanged.
     */
    private FacilityInfoAdapter facilityInfoAdapter = null;
    /**
     * Overwritten by each non-empty response before its code and data are checked.
     */
    private MyLifePublicFacilityModule publicFacilityModule = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_facilities_query);
        ViewUtils.inject(this);
        initNavigationTitle("公共设施查询",true);
        // Sent after ViewUtils.inject has bound lvFacilityListView, so the list view exists before
        // any response can reach initFacilitiesListView.
        requestPublicFacilitiesQuery();
    }

    /**
     * 请求公共设施服务网络
     */
    private void requestPublicFacilitiesQuery(){
        // A new handler is built per request. Because it keeps only a WeakReference, a response
        // arriving after the activity is gone is dropped rather than keeping the activity alive.
        MyHandler mHandler = new MyHandler(PublicFacilitiesQueryActivity.this);
        RequestParams params = new RequestParams();
        // The user id is the only body parameter. loadDialog is handed to the thread as well.
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        // The final argument, REQUEST_SUCCESS, is the message code that MyHandler.handleMessage switches on.
        // Keep the two values equal.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.PUBLIC_SERVICE, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * 拿到请求网络数据后的后续处理
     */
    public void getPublicFacilitiesData(String jsonString){
        // A null or empty string is ignored with no toast and no list update.
        if (!TextUtils.isEmpty(jsonString)){

            publicFacilityModule = JsonDealUtil.fromJson(jsonString,MyLifePublicFacilityModule.class);
            // The checks run left to right, so getCode and getData are never called on a null
            // module. Example: code "1" with three items binds three rows. Code "1" with an empty
            // list falls to the else branch and toasts getMsg. If fromJson returns null, nothing
            // is shown.
            if (publicFacilityModule != null && publicFacilityModule.getCode().equals("1") && publicFacilityModule.getData() != null && publicFacilityModule.getData().size()>0){
                initFacilitiesListView();
            }else if (publicFacilityModule != null){

                ToastUtil.toast(context,publicFacilityModule.getMsg());
            }
        }
    }

    /**
     * 设施信息列表的设置
     */
    private void initFacilitiesListView(){
        // Later calls only notify, because the existing adapter already reads the newly assigned
        // publicFacilityModule.
        if (facilityInfoAdapter == null){
            facilityInfoAdapter = new FacilityInfoAdapter();
            lvFacilityListView.setAdapter(facilityInfoAdapter);
        }else {
            facilityInfoAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 设施信息列表的配置
     */
    private class FacilityInfoAdapter extends BaseAdapter{
        /**
         * Built once per adapter from the activity's context field.
         */
        LayoutInflater mInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            // This relies on publicFacilityModule having non-null data. initFacilitiesListView is
            // reached only after that check.
            return publicFacilityModule.getData().size();
        }
        @Override
        public Object getItem(int position) {
            return publicFacilityModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; every position returns 0.
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only new rows are inflated and have their two TextViews looked up. Recycled rows get
            // the cached holder back from the view's tag.
            if (convertView == null){

                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_public_facilities_item,parent,false);

                viewHolder.facilityName = (TextView)convertView.findViewById(R.id.tv_item_facility_name);
                viewHolder.facilityInfo = (TextView)convertView.findViewById(R.id.tv_item_facility_info);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            MyLifePublicFacilityModule.DataBean facility = publicFacilityModule.getData().get(position);


            viewHolder.facilityName.setText(facility.getPssname());
            viewHolder.facilityInfo.setText(facility.getPssinfo());
            return convertView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class ViewHolder {
        TextView facilityName;
        TextView facilityInfo;
    }

    /**
     * Static with a weak reference, so a pending message does not keep the activity from being
     * freed.
     */
    public static class MyHandler extends Handler{
        WeakReference<Activity> mActivity;
        MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes the handler was built with this activity, although the constructor
            // accepts any Activity.
            PublicFacilitiesQueryActivity facilitiesQueryActivity = (PublicFacilitiesQueryActivity)mActivity.get();
            if (facilitiesQueryActivity == null) {
                return;
            }
            // Any other what value falls to default and is dropped.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    facilitiesQueryActivity.getPublicFacilitiesData((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
