/*
 * First registration step: it checks the phone number, requests a verification code and locks the
 * get-code button behind a 60-second countdown. A non-empty reply enables Next and supplies the
 * userid that Next passes, together with the typed code, to SetPsdActivity. A failed request cuts
 * the countdown short so the user can request a code again. The button state is kept by pairing
 * setClickable with a background swap, which both setBtnClickable and setNextBtnClickable do.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zenvitia.caoqiaocommunity.util.RegexUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_vertify_code)
    EditText et_vertify_code;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.tv_one)
    TextView tv_one;
    private TimeCount timeCount;
    private Handler handler;
    /**
     * Stays null until a successful reply contains "userid"; a reply without that key still
     * enables Next, and the previous value is then passed on.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        initNavigationTitle("注册", true);
        btn_get_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Next stays disabled until a code request returns a non-empty result in case REQUEST_SUCCESS.
        setNextBtnClickable(false);

        tv_one.setTextColor(getResources().getColor(R.color.white));
        tv_one.setBackgroundColor(getResources().getColor(R.color.orange));


        handler = new MyHandler();
        // Created once and restarted for each request; 60000 ms with 1000 ms ticks gives labels
        // that count down from about 59.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // Trimming means surrounding spaces neither count as input nor fail the phone
                // pattern.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {

                    ToastUtil.toast(context, "手机号码不能为空");
                } else if (!RegexUtil.matchPhone(phone)) {
                    ToastUtil.toast(context, "手机号码格式不正确");
                } else {
                    // The request runs asynchronously, so the buttons are locked and the countdown
                    // started right away, before any reply reaches MyHandler.
                    requestVerifyCode(phone);
                    setBtnClickable(false);
                    // Disabling Next again means a repeat request keeps it locked until its own
                    // reply arrives.
                    setNextBtnClickable(false);
                    timeCount.start();
                }
                break;
            case R.id.btn_next:

                String vertify_code = et_vertify_code.getText().toString().trim();
                // Only presence is checked here; the code itself is passed on unchecked to the
                // next screen.
                if (TextUtils.isEmpty(vertify_code)) {
                    ToastUtil.toast(context, "验证码不能为空");
                } else {
                    Intent intent = new Intent(context, SetPsdActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("verifyCode", vertify_code);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the password screen does
                    // not return to it.
                    finish();
                }


                break;
        }
    }

    private void requestVerifyCode(String tel) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobileNum", tel);
        // REQUEST_SUCCESS is posted on success and REQUEST_FAILURE on failure. Both are handled in MyHandler.
        RequestPostThread request = new RequestPostThread(this, params,
                handler, UrlConstants.GET_VERIFY_CODE,loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
        request.excute();
    }

    /**
     * The clickable state and the background change together, so the look of the button always
     * matches whether it accepts taps.
     */
    private void setBtnClickable(Boolean flag) {
        if (flag) {
            btn_get_code.setClickable(true);
            btn_get_code.setBackgroundResource(R.drawable.selector_btn);
        } else {
            btn_get_code.setClickable(false);
            btn_get_code.setBackgroundResource(R.drawable.shape_rect_btn_pressed);
        }
    }

    private void setNextBtnClickable(Boolean flag) {
        if (flag) {
            btn_next.setClickable(true);
            btn_next.setBackgroundResource(R.drawable.selector_btn);
        } else {
            btn_next.setClickable(false);
            btn_next.setBackgroundResource(R.drawable.shape_rect_btn_pressed);
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setClickable(true);
            btn_get_code.setText("重新获取");
            setBtnClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division gives whole seconds; for example, 59000 ms left shows as 59
            // followed by the retry text.
            btn_get_code.setText(millisUntilFinished / 1000+"秒后重试");
        }
    }


    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    // An empty result leaves Next disabled and shows no success toast, while the
                    // countdown keeps running.
                    String result = JsonUtils.parseJson(context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        setNextBtnClickable(true);
                        ToastUtil.toast(context, "验证码将稍后发送到您的手机");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws if the key is missing; the catch only logs, so Next
                            // stays enabled as set above.
                            userid = jsonObject.getString("userid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ResultCode.REQUEST_FAILURE:
                    //验证码获取失败
                    timeCount.onFinish();
                    timeCount.cancel();
                    setBtnClickable(true);
                    btn_get_code.setText("重新获取");
                    break;
            }


        }
    }
}
