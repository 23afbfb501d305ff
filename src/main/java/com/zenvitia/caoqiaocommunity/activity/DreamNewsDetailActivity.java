/*
 * Shows one news item's title, publish time and HTML body in a WebView, and lets the user toggle
 * it as a favorite. onCreate picks one of two sources. A News object passed from the list is drawn
 * at once through setInterface. A favorite id is fetched with requestData and drawn when MyHandler
 * receives the reply. The detail fetch and the favorite toggle both post through RequestPostThread
 * with the shared MyHandler, and are told apart by the result code each request passes.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class DreamNewsDetailActivity extends BaseActivity {

    /** 从上一个页面带过来的数据flag */
    private final static String NEWS_DATA_FLAG = "NEWS_DATA_FLAG";
    /**
     * Intent extra key for the favorite id; onCreate checks only whether the key is present, so
     * its presence alone puts the screen in favorite mode.
     */
    private final static String NEWS_CS_ID_FLAG = "NEWS_CS_ID_FLAG";

    /** 从收藏页面进来 */
    private boolean isFromFavorite = false;

    /**
     * Assigned only in list mode; in favorite mode it stays null, and neither save() nor
     * setInterface reads it then.
     */
    News news;
    private String csid;

    /** 收藏图标 */
    @ViewInject(R.id.nav_img_right)
    private ImageView ivSave;

    @ViewInject(R.id.wb_life_newsdetail)
    private WebView webView;
    @ViewInject(R.id.tv_news_detail_title)
    TextView tv_news_detail_title;
    @ViewInject(R.id.tv_news_detail_time)
    TextView tv_news_detail_time;

    private MyHandler handler = new MyHandler();
    /**
     * Whether the item is currently a favorite; it starts false, flips only after a successful
     * toggle reply, and is set true when a favorite's details arrive.
     */
    private boolean isSaved = false;

    /**
     * True until the first body load, then cleared, so HtmlUtil.loadData receives true only on the
     * first call from either path.
     */
    private boolean shouldSetting = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ViewUtils.inject(this);

        initNavigationTitleAndRightIV("草桥新闻详情", true, R.drawable.wdsh_zwbm_dc_star,
                new OnClickRightTV() {
                    @Override
                    public void click() {
                        save();
                    }
                });

        isFromFavorite = getIntent().hasExtra(NEWS_CS_ID_FLAG);
        if (isFromFavorite) {// 从收藏详情页跳转过来的数据处理
            csid = getIntent().getStringExtra(NEWS_CS_ID_FLAG);
            requestData();
        } else {// 从新闻列表跳转过来的数据处理
            news = (News) getIntent().getSerializableExtra(NEWS_DATA_FLAG);
            // With no News extra, the title, time and body are left empty.
            if (news != null) {
                setInterface();
            }
        }
    }
    /**
     * 外部类调用此类入口
     */
    public static void actionShow(Context cx, News news) {
        Intent i = new Intent(cx, DreamNewsDetailActivity.class);
        i.putExtra(NEWS_DATA_FLAG, news);
        cx.startActivity(i);
    }

    /**
     * Opens the screen in favorite mode; onCreate then fetches the details from the server using
     * csId.
     */
    public static void actionShow(Context cx, String csId) {
        Intent i = new Intent(cx, DreamNewsDetailActivity.class);
        i.putExtra(NEWS_CS_ID_FLAG, csId);
        cx.startActivity(i);
    }

    /**
     * Prefixes each label before setting it; for example, a title "X" shows as "标题：X".
     */
    private void setInterface() {
        String titleStr = "标题：" + news.getDntitle();
        tv_news_detail_title.setText(titleStr);

        String timeStr = "发布时间：" + news.getDnpublishtime();
        tv_news_detail_time.setText(timeStr);

        HtmlUtil.loadData(webView, news.getDntext(), shouldSetting);
        shouldSetting = false;
    }

    /**
     * The same request both adds and removes a favorite; MyHandler picks the toast and icon from
     * isSaved when the reply comes back.
     */
    private void save() {
        RequestParams params = new RequestParams();
        // In favorite mode news is null, so the id has to come from csid.
        if (isFromFavorite) {
            params.addBodyParameter("dnid", csid);
        } else {
            params.addBodyParameter("dnid", news.getDnid());
        }
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        RequestPostThread request = new RequestPostThread(context, params,
                handler, UrlConstants.LIFE_FAVORITE, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();

    }

    /**
     * Sends the id under "dnId" and also adds the device id, unlike save().
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("dnId", csid);
        params.addBodyParameter("userid",
                CacheUtils.getUserId(context));
        params.addBodyParameter("deviceid",
                CacheUtils.getDeviceId(context));

        // REQUEST_SUCCESS_ONE is the code MyHandler's detail branch switches on, which keeps this
        // reply apart from the toggle reply.
        RequestPostThread req = new RequestPostThread(context,
                params, handler, UrlConstants.SEARCH_NEWS_DESCRIB, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        req.excute();
    }


/**
 * Created in a field initializer with no Looper argument, so it runs on the thread that built the
 * activity; msg.obj is cast to the response JSON string.
 */
private class MyHandler extends Handler {
    public void handleMessage(android.os.Message msg) {
        String jsonstring;
        jsonstring = (String) msg.obj;
        switch (msg.what) {
            case ResultCode.REQUEST_SUCCESS:
                // A failed reply leaves isSaved and the icon unchanged, so the next tap tries the
                // same direction again.
                if (JsonDealUtil.isResFailed(DreamNewsDetailActivity.this, jsonstring, false)) {
                    ToastUtil.toast(DreamNewsDetailActivity.this, "失败");
                } else {
                    if (isSaved) {
                        ToastUtil.toast(DreamNewsDetailActivity.this, "取消收藏成功");
                        ivSave.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                    } else {
                        ToastUtil.toast(DreamNewsDetailActivity.this, "收藏成功");
                        ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                    }
                    // Flipped after the icon is updated: starting from false, a success shows 收藏成功
                    // and the filled star, and isSaved becomes true, so the next success shows
                    // 取消收藏成功.
                    isSaved = !isSaved;
                }
                break;
            case ResultCode.REQUEST_SUCCESS_ONE:
                // A failed detail reply changes nothing, so the screen stays blank.
                if (!JsonDealUtil.isResFailed(DreamNewsDetailActivity.this, jsonstring, false)) {
                    DreamNewsDetail bean = JsonDealUtil.fromJson(jsonstring, DreamNewsDetail.class);
                    DreamNewsDetail.DataBean dataBean = bean.getData();
                    if (dataBean != null) {
                        // A screen reached by favorite id shows an item that is already saved, so
                        // the filled star and isSaved=true are set before the first toggle.
                        ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                        isSaved = true;
                        String titleStr = "标题：" + dataBean.getDntitle();
                        tv_news_detail_title.setText(titleStr);

                        String timeStr = "发布时间：" + dataBean.getDnpublishtime();
                        tv_news_detail_time.setText(timeStr);

                        HtmlUtil.loadData(webView, dataBean.getDntext(), shouldSetting);
                        shouldSetting = false;
                    }

                }
                break;

            default:
                break;
        }
    }
}

}
