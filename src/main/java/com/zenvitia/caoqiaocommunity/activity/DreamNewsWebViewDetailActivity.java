/*
 * Shows a news item whose body is fetched from the server and rendered in a WebView, and lets the
 * user toggle it as a favorite. onCreate reads a News from the "obj" extra and then calls
 * requestData, which posts its id to NEWS_DETAIL. MyHandler fills the title, time and WebView from
 * that reply. save() posts the favorite toggle, and the same handler updates isSaved and the star
 * icon. The two replies are told apart by the result code each request passed.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.DreamNewsDetail;
import com.zenvitia.caoqiaocommunity.module.News;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 新闻详情 有图片的那种
 * **/
public class DreamNewsWebViewDetailActivity extends BaseActivity {

    /**
     * Read from the "obj" extra; requestData and save() both take its id from it.
     */
    News news;
    /**
     * Copy of the news id, stored by requestData just before it is posted.
     */
    private String dnid;
    /**
     * Bound to iv_life_newsdetail in this screen's own layout, where it holds the body as a
     * WebView.
     */
    @ViewInject(R.id.iv_life_newsdetail)
    private WebView webView;

    /** 收藏图标 */
    @ViewInject(R.id.nav_img_right)
    private ImageView ivSave;

    @ViewInject(R.id.tv_news_detail_title)
    TextView tv_news_detail_title;
    @ViewInject(R.id.tv_news_detail_time)
    TextView tv_news_detail_time;
    @ViewInject(R.id.tv_news_detail_content)
    TextView tv_news_detail_content;


    private MyHandler handler = new MyHandler();
    /**
     * Starts false and is flipped only by a successful toggle reply; unlike the favorite path of
     * DreamNewsDetailActivity, the detail reply does not set it.
     */
    private boolean isSaved = false;

    /**
     * True until the first body load, then cleared, so HtmlUtil.loadData receives true only once.
     */
    private boolean shouldSetting = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image_detail_webview);
        ViewUtils.inject(this);

        initNavigationTitleAndRightIV("草桥新闻详情", true, R.drawable.wdsh_zwbm_dc_star,
                new OnClickRightTV() {
                    @Override
                    public void click() {
                        save();
                    }
                });

        news = (News) getIntent().getSerializableExtra("obj");
        if (news != null) {
        }
        getIntent();
        // The title, time and body are filled only from the server reply, not from the passed
        // News.
        requestData();
    }

    private void setInterface() {
        tv_news_detail_title.setText("标题：" + news.getDntitle());
        tv_news_detail_time.setText("发布时间：" + news.getDnpublishtime());
        String newsText = news.getDntext();


        if (!TextUtils.isEmpty(newsText)) {
            tv_news_detail_content.setText(HtmlUtil.displayHtml(news.getDntext()));
        } else {
            tv_news_detail_content.setText("");
        }

        String imgPath = news.getDnimg();
    }

    private void save() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("dnid", news.getDnid());
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        RequestPostThread request = new RequestPostThread(context, params,
                handler, UrlConstants.LIFE_FAVORITE, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();

    }

    /**
     * Posts the stored id with the user id; the REQUEST_SUCCESS_ONE code sends the reply to
     * MyHandler's detail branch.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        dnid =  news.getDnid();
        params.addBodyParameter("dnid", dnid);
        params.addBodyParameter("userid",
                CacheUtils.getUserId(context));

        RequestPostThread req = new RequestPostThread(context,
                params, handler, UrlConstants.NEWS_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        req.excute();
    }

    private class MyHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            String jsonstring;
            jsonstring = (String) msg.obj;
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // A failed toggle reply leaves isSaved and the icon unchanged.
                    if (JsonDealUtil.isResFailed(DreamNewsWebViewDetailActivity.this, jsonstring, false)) {
                        ToastUtil.toast(DreamNewsWebViewDetailActivity.this, "失败");
                    } else {
                        if (isSaved) {
                            ToastUtil.toast(DreamNewsWebViewDetailActivity.this, "取消收藏成功");
                            ivSave.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                        } else {
                            ToastUtil.toast(DreamNewsWebViewDetailActivity.this, "收藏成功");
                            ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                        }
                        // Flipped after the icon update: from false, a success shows 收藏成功 and the
                        // filled star, and the next success shows 取消收藏成功.
                        isSaved = !isSaved;
                    }
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    // A failed detail reply changes nothing, so the title, time and body stay
                    // empty.
                    if (!JsonDealUtil.isResFailed(DreamNewsWebViewDetailActivity.this, jsonstring, false)) {
                        DreamNewsDetail bean = JsonDealUtil.fromJson(jsonstring, DreamNewsDetail.class);
                        DreamNewsDetail.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            tv_news_detail_title.setText("标题：" + dataBean.getDntitle());
                            tv_news_detail_time.setText("发布时间：" + dataBean.getDnpublishtime());
                            DreamNewsDetail.DataBean data = bean.getData();
                            if (data != null) {
                                // Passes shouldSetting, which is true only for the first body load
                                // and then cleared.
                                HtmlUtil.loadData(webView, data.getDntext(), shouldSetting);
                                shouldSetting = false;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
