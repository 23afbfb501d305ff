/*
 * Shows the reviews of one mall goods item, with the number of all, good, middle and low reviews
 * and a list of review entries. The goods id comes from actionStart; onCreate asks for all reviews
 * (level "0"), and tapping one of the four count panels asks again for that level. Each reply
 * reaches MyHandler and is parsed by initGoodsCommentData into mallGoodsComment; only a reply with
 * code "1" and data goes on to initViews. GoodsCommentAdapter reads mallGoodsComment directly on
 * every call, so replacing that field and notifying the adapter is all a refresh needs.
 */
package com.zenvitia.caoqiaocommunity.activity.mall;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MallGoodsCommentModule;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价界面
 */
public class GoodsCommentActivity extends BaseActivity {

    private static final String TAG = "GoodsCommentActivity";

    /**
     * Key of the intent extra that carries the goods id between actionStart and onCreate.
     */
    private static final String GOODS_ID_TAG = "goodsid";

    @ViewInject(R.id.tv_commentsnum_goods_comment)
    private TextView tvCommentsNum;
    @ViewInject(R.id.tv_goodlevel_goods_comment)
    private TextView tvGoodLevel;
    @ViewInject(R.id.tv_midlevel_goods_comment)
    private TextView tvMidLevel;
    @ViewInject(R.id.tv_lowlevel_goods_comment)
    private TextView tvLowLevel;
    @ViewInject(R.id.lv_goods_comment)
    private ListView lvGoodsCommentList;

    /**
     * Kept so panel taps can ask again for the same goods with another level.
     */
    private String goodsId;

    //listview数据适配器
    private GoodsCommentAdapter goodsCommentAdapter = null;

    /**
     * Latest parsed reply; the adapter reads its review list live, so it must hold data before the
     * adapter is first created.
     */
    private MallGoodsCommentModule mallGoodsComment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);
        ViewUtils.inject(this);
        initNavigationTitle("商品评价", true);

        // Null when the extra is missing.
        goodsId = getIntent().getStringExtra(GOODS_ID_TAG);

        // Starts with level "0", all reviews, so the first list matches the total panel.
        requestGoodsCommentData(goodsId, "0");
    }

    public static void actionStart(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra(GOODS_ID_TAG, goodsId);
        context.startActivity(intent);
    }

    /**
     * 获取商品评价列表的数据
     *
     * @param goodsId 商品ID
     * @param type    获取评价的类型：0表示全部、1表示好评、2表示中评、3表示差评
     */
    private void requestGoodsCommentData(String goodsId, String type) {
        // A new handler per request, created on the UI thread; after several quick taps each reply
        // updates the screen as it arrives, so the last reply to arrive wins, not necessarily the
        // last tap.
        MyHandler mHandler = new MyHandler(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("goodsid", goodsId); //商品id
        params.addBodyParameter("level", type);//评价类型

        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                UrlConstants.GOODS_COMMENT, loadDialog, ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * Static with a WeakReference so a late reply does nothing once the activity is collected;
     * only REQUEST_SUCCESS is acted on, and msg.obj must be the JSON String.
     */
    public static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GoodsCommentActivity commentActivity = (GoodsCommentActivity) mActivity.get();
            if (commentActivity == null) {
                return;
            }
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    commentActivity.initGoodsCommentData((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * 处理获取的评论数据
     *
     * @param jsonString 获取的json字符串
     */
    private void initGoodsCommentData(String jsonString) {
        // Empty replies are ignored; after parsing, only code "1" with non-null data leads to
        // initViews, and other replies show no message.
        if (!TextUtils.isEmpty(jsonString)) {
            mallGoodsComment =
                    JsonDealUtil.fromJson(jsonString, MallGoodsCommentModule.class);

            if (mallGoodsComment != null) {
                if (mallGoodsComment.getCode().equals("1")) {
                    if (mallGoodsComment.getData() != null) {
                        initViews();
                    }
                }
            }

        }
    }

    private void initViews() {
        MallGoodsCommentModule.DataBean dataBean = mallGoodsComment.getData();
        // Counts are shown exactly as the reply's strings, with no parsing.
        tvCommentsNum.setText(dataBean.getCommentsnum());
        tvGoodLevel.setText(dataBean.getGoodlevel());
        tvMidLevel.setText(dataBean.getMidlevel());
        tvLowLevel.setText(dataBean.getLowlevel());

        initCommentListView();
    }

    /**
     * 初始化评论正文的listview
     */
    private void initCommentListView() {
        // The adapter is created once, on the first good reply; later replies only notify it,
        // since it already reads the new mallGoodsComment.
        if (goodsCommentAdapter == null) {
            goodsCommentAdapter = new GoodsCommentAdapter();
            lvGoodsCommentList.setAdapter(goodsCommentAdapter);
        } else {
            goodsCommentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 适配器
     */
    private class GoodsCommentAdapter extends BaseAdapter {

        /**
         * Built from the activity's context when the adapter is created.
         */
        LayoutInflater mInflater = LayoutInflater.from(context);

        /**
         * Count and items come straight from the current reply's gscl list, so they change as soon
         * as mallGoodsComment is replaced.
         */
        @Override
        public int getCount() {
            return mallGoodsComment.getData().getGscl().size();
        }

        @Override
        public Object getItem(int position) {
            return mallGoodsComment.getData().getGscl().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Rows are recycled, so every piece of view state, including image visibility, is set
         * again on each call, not only when the row is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;


            // On first use a row is inflated and its child views cached in a ViewHolder stored as
            // the tag; recycled rows take the holder back from the tag.
            if (convertView == null) {

                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.activity_goods_comment_item, parent, false);

                viewHolder.userName = (TextView) convertView
                        .findViewById(R.id.tv_item_username_good_comment);

                viewHolder.createTime = (TextView) convertView
                        .findViewById(R.id.tv_item_creattime_good_comment);

                viewHolder.starsBar = (RatingBar) convertView
                        .findViewById(R.id.rb_item_stars_good_comment);

                viewHolder.commentText = (TextView) convertView
                        .findViewById(R.id.tv_item_content_good_comment);

                viewHolder.container1 = (LinearLayout) convertView
                        .findViewById(R.id.ll_images_container);

                viewHolder.container2 = (LinearLayout) convertView
                        .findViewById(R.id.ll_images_container2);

                viewHolder.iv1 = (ImageView) convertView
                        .findViewById(R.id.iv_goodcom_1);
                viewHolder.iv2 = (ImageView) convertView
                        .findViewById(R.id.iv_goodcom_2);
                viewHolder.iv3 = (ImageView) convertView
                        .findViewById(R.id.iv_goodcom_3);
                viewHolder.iv4 = (ImageView) convertView
                        .findViewById(R.id.iv_goodcom_4);
                viewHolder.iv5 = (ImageView) convertView
                        .findViewById(R.id.iv_goodcom_5);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            MallGoodsCommentModule.DataBean.GsclBean
                    goodsComment = mallGoodsComment.getData().getGscl().get(position);

            List<String> imgs = goodsComment.getImgarr();

            //设置TextView
            viewHolder.userName.setText(goodsComment.getUserdisplayname());
            viewHolder.createTime.setText(goodsComment.getCreattime());
            // An empty or non-numeric gcstar gives 0 stars, so "4.5" shows 4.5 and "" or "abc"
            // shows none; the parse error is swallowed on purpose.
            float starts = 0.0f;
            try {
                starts = TextUtils.isEmpty(goodsComment.getGcstar()) ? 0
                        : Float.parseFloat(goodsComment.getGcstar());
            } catch (NumberFormatException e) {

            }
            viewHolder.starsBar.setRating(starts);
            viewHolder.commentText.setText(goodsComment.getGctext());


            // Five image slots in fixed order; images past the fifth are never shown.
            List<ImageView> ivs = new ArrayList<>();
            ivs.add(viewHolder.iv1);
            ivs.add(viewHolder.iv2);
            ivs.add(viewHolder.iv3);
            ivs.add(viewHolder.iv4);
            ivs.add(viewHolder.iv5);
            for (int i = 0; i < 5; i++) {
                // Slots beyond the image count are made INVISIBLE, which keeps their space; e.g.
                // two images show iv1 and iv2 and hide iv3 to iv5.
                if (i >= imgs.size()) {
                    ivs.get(i).setVisibility(View.INVISIBLE);
                } else {
                    ivs.get(i).setVisibility(View.VISIBLE);
                    // ic_default_adimage is passed to the loader along with the image URL and
                    // target view.
                    ImageLoaderUtil.loadimg(imgs.get(i), ivs.get(i), R.drawable.ic_default_adimage);
                }

            }

            //图片
            if (imgs.size() <= 0) {
                // No images hides both containers; one to three images show only container1; four
                // or more show both, e.g. two images give container1 visible and container2 gone.
                viewHolder.container1.setVisibility(View.GONE);
                viewHolder.container2.setVisibility(View.GONE);
            } else if (imgs.size() > 0 && imgs.size() <= 3) {
                viewHolder.container1.setVisibility(View.VISIBLE);
                viewHolder.container2.setVisibility(View.GONE);
            } else {
                viewHolder.container1.setVisibility(View.VISIBLE);
                viewHolder.container2.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Each panel asks again for the same goods with its own level: total "0", good "1", middle
     * "2", low "3"; each reply also resets all four counts.
     */
    @OnClick({R.id.ll_commentsnum_goods_comment, R.id.ll_goodlevel_goods_comment,
            R.id.ll_midlevel_goods_comment, R.id.ll_lowlevel_goods_comment})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.ll_commentsnum_goods_comment:
                requestGoodsCommentData(goodsId, "0");
                break;
            case R.id.ll_goodlevel_goods_comment:
                requestGoodsCommentData(goodsId, "1");
                break;
            case R.id.ll_midlevel_goods_comment:
                requestGoodsCommentData(goodsId, "2");
                break;
            case R.id.ll_lowlevel_goods_comment:
                requestGoodsCommentData(goodsId, "3");
                break;
        }
    }

    //视图类
    static class ViewHolder {
        TextView userName;
        TextView createTime;
        RatingBar starsBar;
        TextView commentText;
        LinearLayout container1;
        LinearLayout container2;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        ImageView iv5;
    }
}
