/*
 * Lists news entries for one store whose name and id arrive as Intent extras. onCreate sets up the
 * title bar with a favourite star and registers a row click that repackages the tapped
 * BusinessDetail as a News and opens the web detail screen. It then calls getData, which posts the
 * store name to the company-detail endpoint. The inner MyHandler receives both kinds of reply:
 * REQUEST_SUCCESS parses a JSON array into list and either fills the list or shows the hint text,
 * and REQUEST_SUCCESS_ONE updates the favourite state after save. isSave and the star image change
 * only together, in that second branch.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.adapter.SuperBaseAdapter;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.BusinessDetail;
import com.zenvitia.caoqiaocommunity.module.News;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 创业小店 从点开创业小店 点击进来列表页面，列表为企业新闻、活动之类的列表
 */
public class DreamBusNewsListActivity extends BaseActivity {

    @ViewInject(R.id.nav_img_right)
    private ImageView ivStar;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.tv_hint)
    TextView tv_hint;

    /**
     * Non-static inner Handler created in onCreate on the main thread, so its messages are handled
     * there, where views may be changed.
     */
    private MyHandler handler;

    /**
     * Replaced as a whole by each successful parse, while the adapter keeps the list reference it
     * was built with.
     */
    List<BusinessDetail> list;
    BusDetailAdapter adapter;
    String name;
    /**
     * Local record of whether this store is favourited. It starts false and flips only after the
     * server accepts a save request, and it decides which toast and star image the next success
     * shows.
     */
    private boolean isSave = false;
    private String csid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_bus_news_list);
        ViewUtils.inject(this);

        handler = new MyHandler();
        name = getIntent().getStringExtra("name");
        csid = getIntent().getStringExtra("csid");
        initNavigationTitleAndRightIV(name, true, R.drawable.wdsh_zwbm_dc_star, new OnClickRightTV() {

            @Override
            public void click() {
                save();
            }
        });
        // The star is hidden right after the title bar sets it up; the save reply still changes
        // its image.
        ivStar.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The adapter returns entries from the list it displays, so position indexes the
                // same data the tapped row shows.
                BusinessDetail detail = (BusinessDetail) adapter.getItem(position);
                News news = new News();
                news.setDnid(detail.getDnid());
                news.setDntitle("" + detail.getDntitle());
                news.setDnpublishtime("" + detail.getDnpublishtime());
                news.setDnimg(detail.getDnimg());
                // A null body is replaced by an empty string so the detail screen always receives
                // non-null text.
                String dntext = detail.getDntext();
                if (dntext != null) {
                    news.setDntext(detail.getDntext());
                }else{
                    news.setDntext("");
                }
                // The store name and id travel with the news object under "csname" and "csid".
                Intent intent = new Intent(context, DreamNewsWebViewDetailActivity.class);
                intent.putExtra("obj", news);
                intent.putExtra("csname", name);
                intent.putExtra("csid", csid);
                startActivity(intent);

            }
        });
        getData(name);
    }

    private void setMyAdapter() {
        // Reached only when list holds at least one entry, so the hint is hidden before rows are
        // shown.
        isShowLV(true);
        // The first call builds the adapter and attaches it; later calls only ask the existing
        // adapter to redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BusDetailAdapter(list);
            listView.setAdapter(adapter);
        }
    }

    /**
     * true shows the list and hides the hint, false does the reverse, so only one of the two is
     * visible.
     */
    private void isShowLV(boolean flag) {
        if (flag) {
            tv_hint.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void getData(String csname) {

        RequestParams params = new RequestParams();
        // The store is looked up by its name here, not by csid.
        params.addBodyParameter("csname", csname);
        RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.COMPANY_DESC, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    /**
     * The same endpoint serves both adding and cancelling a favourite. The request carries no
     * flag, and the handler interprets a success only by isSave.
     */
    private void save() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("csname", name);
        params.addBodyParameter("csid", csid);
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(this));
        // REQUEST_SUCCESS_ONE sends the reply to the favourite branch of MyHandler instead of the
        // list branch.
        RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.LIFE_FAVORITE, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        request.excute();
    }

    private void collect(String csname) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("csname", csname);
        RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.COMPANY_DESC, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // JsonUtils.parseJson extracts the part of the message to be parsed; an empty
                    // result shows the hint.
                    String result = JsonUtils.parseJson(context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds BusinessDetail objects rather than plain maps.
                        Type listType = new TypeToken<List<BusinessDetail>>() {
                        }.getType();
                        list = gson.fromJson(result, listType);
                    } else {
                        isShowLV(false);
                    }
                    // Covers both a null parse and an empty array: a reply of "[]" gives size 0
                    // and shows the hint.
                    if (list == null || list.size() <= 0) {
                        isShowLV(false);
                    } else {
                        setMyAdapter();
                    }

                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    // A failed reply only shows a generic toast and leaves isSave and the star
                    // unchanged.
                    if (JsonDealUtil.isResFailed(DreamBusNewsListActivity.this, (String) msg.obj, false)) {
                        ToastUtil.toast(DreamBusNewsListActivity.this, "失败");
                    } else {
                        if (isSave) {
                            ToastUtil.toast(DreamBusNewsListActivity.this, "取消收藏成功");
                            ivStar.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                        } else {
                            ToastUtil.toast(DreamBusNewsListActivity.this, "收藏成功");
                            ivStar.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                        }
                        // Flipped after the toast and image so they describe the action that just
                        // succeeded. Starting from false, the first success reports saved and sets
                        // the filled star, and the second reports cancelled.
                        isSave = !isSave;
                    }
                    break;
            }
        }
    }

    class BusDetailAdapter extends SuperBaseAdapter<BusinessDetail> {
        /**
         * Created once per adapter from the activity context and reused for every row.
         */
        LayoutInflater mInflater = LayoutInflater.from(context);

        public BusDetailAdapter(List dataSource) {
            super(dataSource);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: a row is inflated and its child views are looked up only when no
            // recycled view is offered. Recycled rows reuse the lookups stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dream_bus_news, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_dream_business_detail_image = (ImageView) convertView.findViewById(R.id.iv_dream_business_detail_image);
                viewHolder.tv_dream_business_detail_title = (TextView) convertView.findViewById(R.id.tv_dream_business_detail_title);
                viewHolder.tv_dream_business_detail_content = (TextView) convertView.findViewById(R.id.tv_dream_business_detail_content);
                viewHolder.tv_dream_business_detail_time = (TextView) convertView.findViewById(R.id.tv_dream_business_detail_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BusinessDetail detail = mDataSource.get(position);
            viewHolder.tv_dream_business_detail_title.setText(detail.getDntitle());
            viewHolder.tv_dream_business_detail_time.setText("时间： " + detail.getDnpublishtime());
            String dnText = detail.getDntext();
            // A null body shows only the label, never the word null.
            if (dnText != null) {
                viewHolder.tv_dream_business_detail_content.setText("内容： " + detail.getDntext());
            } else {
                viewHolder.tv_dream_business_detail_content.setText("内容： ");
            }

            ImageLoaderUtil.loadimg(detail.getDnimg(), viewHolder.iv_dream_business_detail_image, 0);
            return convertView;
        }

        class ViewHolder {
            ImageView iv_dream_business_detail_image;
            TextView tv_dream_business_detail_title;
            TextView tv_dream_business_detail_content;
            TextView tv_dream_business_detail_time;
        }
    }

}
