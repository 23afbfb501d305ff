/*
 * Shows one guide's procedure as HTML in a WebView and checks whether the user may apply for it
 * online. initData reads gtid from the launching intent and requests the detail. Tapping the right
 * navigation text sends a second request for the apply check. Both requests go through
 * checkUserCharge with different result codes, and MyHandler uses that code to send the reply to
 * showProcedure or dealData. Both requests send the gtid field, so initData must set it before any
 * click.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.MyLifeClickOnLineApply;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：办理流程界面
 */
public class AffairsProcedureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound to the navigation bar's right text, "在线申请"; showProcedure shows or hides it according
     * to the guide's online-apply flag.
     */
    @ViewInject(R.id.nav_tv_right)
    private TextView tvOnlineApply;

    @ViewInject(R.id.wv_affprocedure_content)
    private WebView wvContent;

    private String gtid;
    private String gtname;

    /**
     * True only for the first HtmlUtil.loadData call on this WebView; each branch of showProcedure
     * sets it to false afterwards.
     */
    private boolean shouldSetting = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affairs_procedure);

        ViewUtils.inject(this);

        initNavigationTitleAndRightTV("办理流程", true, "在线申请", new OnClickRightTV() {

            @Override
            public void click() {
                ToastUtil.toast(context, "办理流程 - > 在线申请");
                Intent intent = new Intent(AffairsProcedureActivity.this, ApplicationOnlineActivity.class);
                startActivity(intent);
            }
        });
        initData();
        initListener();
    }

    private void initListener() {
        tvOnlineApply.setOnClickListener(this);
    }

    /**
     * 初始化工作
     */
    private void initData() {
        Intent intent = getIntent();
        gtid = intent.getStringExtra("gtid");
        gtname = intent.getStringExtra("gtname");
        // The detail reply is tagged REQUEST_SUCCESS, which MyHandler sends to showProcedure.
        checkUserCharge(UrlConstants.GUIDE_DETAIL, ResultCode.REQUEST_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_tv_right:
                // Same request helper with another URL, and REQUEST_SUCCESS_ONE so the reply goes
                // to dealData instead of showProcedure.
                checkUserCharge(UrlConstants.CLICK_APPLY,
                        ResultCode.REQUEST_SUCCESS_ONE);
                break;
        }
    }

    /**
     * 显示某个办事流程的详细内容
     */
    private void showProcedure(String msg) {
        JSONObject jo;
        JSONObject joData;
        try {
            // getJSONObject and getString throw if "data", "content" or "gtsupportonlineapply" is
            // missing; the catch below then skips every later step, including setting the button's
            // visibility.
            jo = new JSONObject(msg);

            joData = jo.getJSONObject("data");
            String content = joData.getString("content");
            if (!TextUtils.isEmpty(content)) {
                HtmlUtil.loadData(wvContent,content,shouldSetting);
                shouldSetting = false;
            } else {
                // Empty content still goes through loadData, then the WebView is hidden.
                HtmlUtil.loadData(wvContent,"",shouldSetting);
                wvContent.setVisibility(View.GONE);
                shouldSetting = false;
            }
            String isSupportOnlineApply = joData.getString("gtsupportonlineapply");
            // "1" shows the apply button and "0" hides it; any other non-empty value leaves its
            // visibility as it was, and an empty value hides it.
            if (!TextUtils.isEmpty(isSupportOnlineApply)) {
                if ("1".equals(isSupportOnlineApply)) {
                    tvOnlineApply.setVisibility(View.VISIBLE);
                }else if("0".equals(isSupportOnlineApply)) {
                    tvOnlineApply.setVisibility(View.GONE);
                }
            }else {
                    tvOnlineApply.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理在线申请的检查结果
     */
    private void dealData(String msg) {
        MyLifeClickOnLineApply mJson = JsonDealUtil.fromJson(msg,
                MyLifeClickOnLineApply.class);
        // The reply's "code" selects the outcome: "0" shows the server's message, "-1" says
        // property fees are unpaid, "1" opens the online application.
        if (mJson.getCode().equals("0")) {
            ToastUtil.toast(this, mJson.getMsg());
        } else if (mJson.getCode().equals("-1")) {
            ToastUtil.toast(this, "您还未交齐物业费");

        } else if (mJson.getCode().equals("1")) {
            Intent intent = new Intent(this, ApplicationOnlineActivity.class);
            intent.putExtra("gtid",gtid);
            // The parsed reply object is passed whole as an extra, which putExtra accepts only for
            // Serializable or Parcelable types.
            intent.putExtra("mJson", mJson);
            startActivity(intent);

        } else if (mJson.getCode().equals("0")) {
            ToastUtil.toast(this, mJson.getMsg());
        }

    }


    /**
     * 针对某个办事流程向服务器发起请求(获取详情或判别用户是否欠费)
     */
    private void checkUserCharge(String url, int resquestCode) {
        MyHandler mHandler = new MyHandler(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        params.addBodyParameter("gtid", gtid);
        // resquestCode becomes the msg.what of the reply; no failure code is passed here, and
        // MyHandler has no failure case.
        RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler, url, loadDialog, resquestCode);
        requestPostThread.excute();
    }

    public class MyHandler extends Handler {
        WeakReference<AffairsProcedureActivity> mActivity;

        MyHandler(AffairsProcedureActivity affairsProcedureActivity) {
            mActivity = new WeakReference<AffairsProcedureActivity>(affairsProcedureActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AffairsProcedureActivity activity = mActivity.get();
            // Routes by the code chosen in checkUserCharge: the detail reply goes to
            // showProcedure, the apply-check reply goes to dealData, and other codes are ignored.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    showProcedure((String) msg.obj);
                    break;

                case ResultCode.REQUEST_SUCCESS_ONE:
                    dealData((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }
}
