/*
 * Shows one livelihood news item, passed in full as a Serializable "bean" extra. onCreate sets the
 * favourite star from its isfavorite flag, shortens the title for the bar and renders the item's
 * HTML body in the WebView through HtmlUtil. Clicking the star posts a favourite request. The
 * inner MyHandler's REQUEST_SUCCESS_ONE branch reads the CallBackMsgModule reply and, on code "1",
 * swaps the star, shows a toast and flips hasSave. hasSave and the star image change only
 * together, in that branch.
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
import com.zenvitia.caoqiaocommunity.module.CallBackMsgModule;
import com.zenvitia.caoqiaocommunity.module.Live;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 民生详情界面
 */
public class DreamLiveDetailActivity extends BaseActivity {

    private Live bean; // 一条民生新闻

    @ViewInject(R.id.nav_img_right)
    private ImageView ivSave;

    @ViewInject(R.id.wv_dream_live_detail)
    WebView wv_dream_live_detail;

    @ViewInject(R.id.nav_title)
    private TextView tvTitle;

    private MyHandler handler;

    /**
     * True when the item is currently favourited; it decides which image and toast the next
     * successful request uses.
     */
    private boolean hasSave=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        ViewUtils.inject(this);
        initNavigationTitleAndRightIV("民生福利", true, R.drawable.wdsh_zwbm_dc_star, new OnClickRightTV() {

            @Override
            public void click() {
                save();
            }
        });
        handler = new MyHandler();
        // The caller must put a Live under "bean". Without it, bean is null and the next line
        // throws.
        bean = (Live) getIntent().getSerializableExtra("bean");
        // Only "1" counts as favourited. Any other value, or null, leaves the outline star set by
        // the title bar.
        hasSave="1".equals(bean.getIsfavorite());
        if(hasSave){
            ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
        }
        String title=bean.getDntitle();
        // When the title is null, neither the bar title nor the web body is set.
        if(title!=null){
            // Titles over 8 characters are cut to 8 and followed by "...". A 10-character title
            // shows its first 8 plus "...", while a title of exactly 8 is shown whole.
            if(title.length() > 8){
                title = title.substring(0, 8);
                tvTitle.setText(title + "...");
            }else{
                tvTitle.setText(title);
            }

            // The body comes straight from the passed bean, so opening the screen sends no
            // request.
            HtmlUtil.loadData(wv_dream_live_detail, bean.getDntext(),true);
        }
    }

    private void setFace(Live live) {
        HtmlUtil.loadData(wv_dream_live_detail, live.getDntext(),true);
    }

    private void getData(String dnid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("dnid", dnid);
        RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.SEARCH_MS_DESC, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    private void save() {
        RequestParams params = new RequestParams();
        // The item is identified by dnid. The same call either adds or cancels, and the handler
        // infers which from hasSave when the reply arrives.
        params.addBodyParameter("dnid", bean.getDnid());
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(this));
        RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.LIFE_FAVORITE, loadDialog, ResultCode.REQUEST_SUCCESS_ONE);
        request.excute();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    String result = JsonUtils.parseJson(context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                       Live live = gson.fromJson(result,Live.class);
                        if(live!=null){
                            setFace(live);
                        }else{
                            ToastUtil.toast(context,"获取民生详情失败");
                        }
                    }else{
                        ToastUtil.toast(context,"获取民生详情失败");
                    }

                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:
                    String jsonString = (String) msg.obj;
                    // An empty reply does nothing: no toast and no state change.
                    if (!TextUtils.isEmpty(jsonString)) {
                        CallBackMsgModule callBackMsgModule = JsonDealUtil.fromJson(jsonString, CallBackMsgModule.class);

                        // The null check on the module must come before getCode, because an
                        // unparsable reply yields null.
                        if (callBackMsgModule!=null&&(callBackMsgModule.getCode().equals("1"))) {
                        if(hasSave){
                            ivSave.setImageResource(R.drawable.wdsh_zwbm_dc_star);
                            ToastUtil.toast(context,"取消收藏成功");
                        }else{
                            ivSave.setImageResource(R.drawable.wdsh_sq_youshangxing_icon);
                            ToastUtil.toast(context,"收藏成功");
                        }
                            hasSave=!hasSave;

                        }else{
                            // On failure, the server's msg is shown when present, otherwise a
                            // generic failure text; hasSave stays as it was.
                            if(callBackMsgModule!=null&&!TextUtils.isEmpty(callBackMsgModule.getMsg())){
                                ToastUtil.toast(context,callBackMsgModule.getMsg());
                            }else{
                                ToastUtil.toast(context,"操作失败");
                            }
                        }
                    }
                    break;
            }
        }
    }
}
