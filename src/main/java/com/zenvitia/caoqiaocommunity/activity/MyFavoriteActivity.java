/*
 * Shows the favorites of the user whose id is cached in CacheUtils and opens the matching detail
 * screen when a row is tapped. On each onResume, the user and device ids are posted to the
 * favorites URL through RequestPostThread. The reply comes back to MyHandler, which passes the
 * JSON to initFavoriteData; that method stores the parsed module and creates or refreshes
 * FavoriteAdapter. For each row, getFavoriteType picks the kind of favorite from whichever id
 * field is filled and leaves that kind in the shared itemType field. getView reads itemType right
 * after that call to choose the label and the click target, so the two calls must stay together
 * for the same row.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.Activity;
import android.content.Intent;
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
import com.zenvitia.caoqiaocommunity.activity.mall.GoodsDetailActivity;
import com.zenvitia.caoqiaocommunity.activity.mylife.VoteResultActivity;
import com.zenvitia.caoqiaocommunity.module.MyFavoriteListModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 描述：我的收藏列表
 */
public class MyFavoriteActivity extends BaseActivity {

    public static final String TAG = "MyFavoriteActivity";

    /**
     * Map key for the name or title that getView shows as the row text; readers go through this
     * constant, not its string value.
     */
    public static final String CONTENT_KEY = "TITLE_KEY";

    /**
     * Map key for the id that jumpToDetail hands to the detail screen.
     */
    public static final String ID_KEY = "ID_KEY";

    public static final String TYPE_KEY = "TYPE_KEY";

    @ViewInject(R.id.lv_list_my_favorite)
    private ListView lvFavoriteList;

    /**
     * Created on the first reply that has at least one row, and set back to null when a later
     * reply is empty, so null means no list is shown.
     */
    private FavoriteAdapter mAdapter = null;

    /**
     * Last successful reply. The adapter reads its data list on every call, so while mAdapter is
     * set this must hold a non-empty list.
     */
    private MyFavoriteListModule favoriteListModule = null;

    /**
     * Kind of the row last passed to getFavoriteType, using the same codes as the cases in
     * jumpToDetail (-1 unknown, 0 to 5 the known kinds). It is one field for all rows, so it is
     * only valid right after that call.
     */
    private int itemType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        // Fills the @ViewInject fields such as lvFavoriteList; it must run after setContentView so
        // those views exist.
        ViewUtils.inject(this);
        initNavigationTitle("我的收藏", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //访问网络，获取我的收藏数据
        requestFavoriteData();
    }

    /**
     * 访问网络，获取我的收藏数据
     */
    private void requestFavoriteData() {
        // A new handler per request holds the activity only weakly, so a reply that arrives after
        // the activity is gone is dropped in handleMessage.
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
        // The last argument, ResultCode.REQUEST_SUCCESS, is the message code of the reply. It must match the case in
        // MyHandler.handleMessage, or the reply is ignored.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.FAVORITE_LIST, loadDialog,ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * 解析网络返回的json数据
     * @param jsonString
     */
    private void initFavoriteData(String jsonString) {
        // A null or empty reply is ignored and the list on screen stays as it was.
        if (!TextUtils.isEmpty(jsonString)) {
            // A successful reply replaces the whole module. The adapter reads favoriteListModule
            // directly, so a refresh only needs notifyDataSetChanged.
            MyFavoriteListModule module = JsonDealUtil.fromJson(jsonString, MyFavoriteListModule.class);
            if (module != null){
                // Only code "1" counts as success; any other code shows the server's msg as a
                // toast and keeps the previous module.
                if (module.getCode().equals("1")){
                    favoriteListModule = module;
                    // A missing or empty data list never reaches the adapter, so the adapter is
                    // first created with at least one row; a list shown before is taken away.
                    if (favoriteListModule.getData() != null && favoriteListModule.getData().size() > 0){
                        initFavoriteDataListView();
                    }else if (mAdapter != null){
                        mAdapter = null;
                        lvFavoriteList.setAdapter(null);
                    }
                }else {
                    ToastUtil.toast(context,module.getMsg());
                }
            }
        }
    }

    /**
     * 我的收藏数据，listview展示
     */
    private void initFavoriteDataListView(){
        // The first call attaches a new adapter. Later calls reuse it and only notify, because it
        // reads favoriteListModule directly.
        if (mAdapter == null){
            mAdapter = new FavoriteAdapter();
            lvFavoriteList.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据不同收藏内容，返回不同的数据
     * @param favoriteBean
     */
    private HashMap<String ,String> getFavoriteType(MyFavoriteListModule.DataBean favoriteBean){
        // Returns null only for a null bean. Otherwise it returns a map with ID_KEY and
        // CONTENT_KEY, and the content may be null.
        HashMap<String ,String> favoriteMap = null;
        if (favoriteBean != null){
            favoriteMap = new HashMap<>();
            String idStr = null;
            String contentStr = null;
            // Fields are tested in a fixed order and the first non-empty id wins, so a bean with
            // both goodsid and csid counts as goods (itemType 0).
            if (!TextUtils.isEmpty(favoriteBean.getGoodsid())){
                itemType = 0;//商品
                idStr = favoriteBean.getGoodsid();
                contentStr = favoriteBean.getGoodsname();
            }else if (!TextUtils.isEmpty(favoriteBean.getCsid())){
                itemType = 1;//门店
                idStr = favoriteBean.getCsid();
                contentStr = favoriteBean.getCsname();
            }else if (!TextUtils.isEmpty(favoriteBean.getDnid())){
                itemType = 2;//草桥梦新闻
                idStr = favoriteBean.getDnid();
                contentStr = favoriteBean.getDntitle();
            }else if (!TextUtils.isEmpty(favoriteBean.getVsid())){
                itemType = 3;//投票活动
                idStr = favoriteBean.getVsid();
                contentStr = favoriteBean.getVstitle();
            }else if (!TextUtils.isEmpty(favoriteBean.getHmid())){
                itemType = 4;//草桥报纸
                idStr = favoriteBean.getHmid();
                contentStr = favoriteBean.getHmnewstitle();
            }else if (!TextUtils.isEmpty(favoriteBean.getSellerid())){
                itemType = 5;//周边商家
                idStr = favoriteBean.getSellerid();
                contentStr = favoriteBean.getSname();
            }else {
                // With no known id, the row gets itemType -1, its commonId as the id, and null
                // content.
                itemType = -1;
                idStr = favoriteBean.getCommonId();
            }
            favoriteMap.put(ID_KEY,idStr);
            favoriteMap.put(CONTENT_KEY,contentStr);
        }
        return favoriteMap;
    }

    /**
     * type is the itemType captured for the row. -1 only shows a toast, and a value outside -1 to
     * 5 does nothing. Store (1) and nearby seller (5) both open AroundDetailActivity with the id
     * under sidFlag.
     */
    private void jumpToDetail(int type,String itemId){
        switch (type){
            case -1:
                ToastUtil.toast(this,"未知类型");
                break;
            case 0:
                GoodsDetailActivity.actionStart(context,itemId);
                break;
            case 1:
                Intent intent1 = new Intent(context,AroundDetailActivity.class);
                intent1.putExtra("sidFlag",itemId);
                startActivity(intent1);
                break;
            case 2:
                DreamNewsDetailActivity.actionShow(this,itemId);
                break;
            case 3:
                Intent intent3 = new Intent(this, VoteResultActivity.class);
                intent3.putExtra("vsId", itemId);
                startActivity(intent3);
                break;
            case 4:
                NewsDetailActivity.actionStart(this,itemId);
                break;
            case 5:
                Intent intent5 = new Intent(this, AroundDetailActivity.class);
                intent5.putExtra("sidFlag",itemId);
                startActivity(intent5);
                break;
        }
    }

    /**
     * 我的收藏数据的自定义适配器
     */
    private class FavoriteAdapter extends BaseAdapter{

        LayoutInflater mInflater = null;

        public FavoriteAdapter(){
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reached only while the module holds a non-empty list, because the adapter is created
            // or kept only in that case.
            return favoriteListModule.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return favoriteListModule.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row brings its ViewHolder in the tag, so findViewById runs once per
            // inflated row.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_my_favorite_item,parent,false);
                viewHolder.favoriteTitle = (TextView) convertView.findViewById(R.id.tv_item_title_my_favorite);
                viewHolder.favoriteTime = (TextView) convertView.findViewById(R.id.tv_item_time_my_favorite);
                viewHolder.favoriteContent = (TextView) convertView.findViewById(R.id.tv_item_content_my_favorite);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // This call sets itemType for this row. The label switch and the captured type below
            // depend on it, so no other row may be processed in between.
            HashMap<String ,String> favoriteHashMap = getFavoriteType(favoriteListModule.getData().get(position));
            String contentStr = "";
            if (favoriteHashMap != null){
                contentStr = favoriteHashMap.get(CONTENT_KEY);
            }
            String timeStr = favoriteListModule.getData().get(position).getTime();
            // A null time skips setText, so a recycled row keeps the time text it showed before.
            if (timeStr != null){
                viewHolder.favoriteTime.setText(timeStr);
            }
            viewHolder.favoriteContent.setText(contentStr);
            String titleType = null;
            // Picks the label for the row's kind; -1 gives an empty title.
            switch (itemType){
                case -1:
                    titleType = "";
                    break;
                case 0:
                    titleType = "商品";
                    break;
                case 1:
                    titleType = "店铺";
                    break;
                case 2:
                    titleType = "草桥梦新闻";
                    break;
                case 3:
                    titleType = "投票活动";
                    break;
                case 4:
                    titleType = "草桥报纸";
                    break;
                case 5:
                    titleType = "商家";
                    break;
            }
            viewHolder.favoriteTitle.setText(titleType);
            // id and type are copied into finals, so the click handler keeps this row's values
            // after itemType moves on to other rows.
            final String id = favoriteHashMap.get(ID_KEY);
            final int type = itemType;
            // A new listener is set on every bind and replaces the one a recycled view carried for
            // its earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetail(type,id);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the three text views of one row and is kept in the row view's tag.
     */
    static class ViewHolder{
        TextView favoriteTitle;
        TextView favoriteTime;
        TextView favoriteContent;
    }

    /**
     * Static, with a weak reference, so a pending message does not keep the activity alive.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        private MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            final MyFavoriteActivity mActivity = (MyFavoriteActivity) mActivityReference.get();
            // 页面已被回收时不再处理返回数据
            if (mActivity == null) {
                return;
            }
            // Only the code passed to RequestPostThread is handled; any other message code is
            // ignored.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS://我的收藏
                    mActivity.initFavoriteData((String) msg.obj);
                    break;
            }
        }
    }
}
