/*
 * Final step of registration: the user chooses a password. The user id and verification code come
 * from the launching intent. A click on OK checks the trimmed input and posts it with those two
 * values. MyHandler parses the reply and moves on to Register3Activity only when the reply carries
 * a non-empty userid.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 注册时设置密码界面
 *
 */

public class SetPsdActivity extends BaseActivity implements View.OnClickListener {

    //单击控件
    @ViewInject(R.id.btn_ok)
    Button btn_ok;

    //label
    @ViewInject(R.id.tv_two)
    TextView tv_two;

    //设置密码
    @ViewInject(R.id.et_set_psd)
    EditText et_set_psd;

    /**
     * Read from the intent in onCreate and sent back unchanged with the password.
     */
    private String verifyCode;

    private String userid;

    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpsd);

        //注入
        ViewUtils.inject(this);
        initNavigationTitle("注册", true);

        // The handler is created before the click listener is set, so setPsd always has a handler
        // to pass to the request.
        handler = new MyHandler();

        //单击事件绑定
        btn_ok.setOnClickListener(this);

        //设置引导页第二个按点的颜色
        tv_two.setTextColor(getResources().getColor(R.color.white));
        tv_two.setBackgroundColor(getResources().getColor(R.color.orange));

        // Missing extras leave these fields null.
        userid = getIntent().getStringExtra("userid");
        verifyCode = getIntent().getStringExtra("verifyCode");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Trimmed before the checks, and both bounds are inclusive. "  abc123 " becomes
                // "abc123" (length 6) and is accepted; "abc" (length 3) is rejected with the
                // length toast.
                String psd=et_set_psd.getText().toString().trim();
                if(TextUtils.isEmpty(psd)){
                    ToastUtil.toast(context, "密码不能为空");
                }else if(psd.length()<6||psd.length()>20){
                    ToastUtil.toast(context, "密码长度必须为6-20位");
                }else{
                    setPsd(psd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置密码
     *
     * @param psd
     */
    private void setPsd(final String psd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("password", psd);
        params.addBodyParameter("verifyCode", verifyCode);
        params.addBodyParameter("userid", userid);
        // Fixed command value sent with every password request. REQUEST_SUCCESS is the code that
        // MyHandler matches for the reply.
        params.addBodyParameter("command", "COMMAND_SETPASSWORD");
        RequestPostThread request = new RequestPostThread(SetPsdActivity.this, params, handler, UrlConstants.SET_PASSWORD, loadDialog, ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // When parseJson returns an empty result, nothing happens and the user stays
                    // on this screen.
                    String result = JsonUtils.parseJson(SetPsdActivity.this.context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        String id = null;
                        try {
                            // A parse failure or a missing userid leaves id null. The exception is
                            // only printed, and no navigation follows.
                            id = new JSONObject(result).getString("userid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(id)) {
                            // Moves to the next registration step and finishes this screen, so the
                            // back button does not return here.
                            Intent intent = new Intent(context, Register3Activity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    }
}
