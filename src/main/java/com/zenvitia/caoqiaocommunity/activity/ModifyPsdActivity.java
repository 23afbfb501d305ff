/*
 * First step of the password change: asks the server to send a verification code to a validated
 * phone number. It then forwards the typed code, plus the userid from the server's reply, to
 * ModifyPsd2Activity. The next button stays disabled until MyHandler sees a successful reply,
 * which is also where userid is stored, so requesting a code must come before moving on. A
 * 60-second TimeCount blocks the get-code button after each request and re-enables it when it runs
 * out or when the request fails.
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

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.RegexUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public class ModifyPsdActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.btn_get_code)
    Button btn_get_code;
    @ViewInject(R.id.et_vertify_code)
    EditText et_vertify_code;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    private TimeCount timeCount;
    private Handler handler;
    private String verifyCode = "666";
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd);
        ViewUtils.inject(this);
        initNavigationTitle("修改密码", true);
        // Listeners are attached before setNextBtnClickable(false) because View.setOnClickListener
        // makes a view clickable again. Swapping the order would leave the next button tappable
        // before any code was requested.
        btn_next.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        setNextBtnClickable(false);
        handler = new MyHandler();
        // 60000 ms in total with 1000 ms ticks; it is started only from the get-code click.
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toast(context, "手机号码不能为空");
                    return;
                }
                if (!RegexUtil.matchPhone(phone)) {
                    ToastUtil.toast(context, "手机号码格式不正确");
                    return;
                }
                // The request is sent and the buttons are disabled in the same click, so a second
                // tap cannot fire another request while the countdown runs.
                requestVerifyCode(phone);
                setBtnClickable(false);
                // Disabled again so that a code from an earlier request cannot be submitted while
                // a new one is pending; MyHandler re-enables it on success.
                setNextBtnClickable(false);
                timeCount.start();
                break;
            case R.id.btn_next:
                String vertify_code = et_vertify_code.getText().toString().trim();
                if (TextUtils.isEmpty(vertify_code)) {
                    ToastUtil.toast(context, "验证码不能为空");
                    return;
                }
                // Only emptiness is checked here. The code itself travels to the next screen as
                // the verifyCode extra and is sent there with the new password.
                intent = new Intent(context, ModifyPsd2Activity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("verifyCode", vertify_code);
                startActivity(intent);
                finish();
                break;
        }

    }

    /**
     * 获取验证码网络请求
     */
    private void requestVerifyCode(String tel) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("mobileNum", tel);
        RequestPostThread requestPostThread = new RequestPostThread(this, requestParams, handler, UrlConstants.GET_VERIFY_CODE2, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
        requestPostThread.excute();
    }

    /**
     * 设置获取验证码按钮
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

    /**
     * 设置下一步按钮
     */
    private void setNextBtnClickable(Boolean flag) {
        if (flag) {
            btn_next.setClickable(true);
            btn_next.setBackgroundResource(R.drawable.selector_btn);
        } else {
            btn_next.setClickable(false);
            btn_next.setBackgroundResource(R.drawable.shape_rect_btn_pressed);
        }
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setClickable(true);
            btn_get_code.setText("重新获取");
            setBtnClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates: with 59400 ms left, the button shows "59秒后重试".
            String codeStr = millisUntilFinished / 1000 + "秒后重试";
            btn_get_code.setText(codeStr);
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    String result = JsonUtils.parseJson(context, msg);
                    if (!TextUtils.isEmpty(result)) {
                        // Enabled on any non-empty parsed reply. A reply without "userid" still
                        // enables it, leaving userid at its earlier value.
                        setNextBtnClickable(true);
                        ToastUtil.toast(context, "验证码将稍后发送到您的手机");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            userid = jsonObject.getString("userid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ResultCode.REQUEST_FAILURE:
                    // Called directly to restore the button's text and clickability at once;
                    // cancel then stops further onTick calls that would overwrite the text.
                    timeCount.onFinish();// 重置获取验证码按钮
                    timeCount.cancel();
                    setBtnClickable(true);
                    btn_get_code.setText("重新获取");
                    break;
            }
        }
    }
}
