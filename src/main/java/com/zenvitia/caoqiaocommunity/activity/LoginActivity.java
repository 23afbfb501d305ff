/*
 * Lets a user sign in with a phone number and password, or go on to registration or password
 * reset. A login click checks both fields, caches the phone and posts the credentials on a
 * RequestPostThread, which reports back to MyHandler. onCreate has to run first, because it
 * creates that handler and refills the phone field from the cache. When a response carries a user
 * id, the handler caches the user fields, registers a push alias and replaces this screen with
 * MainActivity.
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Set;

import org.json.JSONObject;

/***
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{


    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.et_login_phone)
    EditText et_login_phone;
    @ViewInject(R.id.tv_forget_psd)
    TextView tv_forget_psd;
    @ViewInject(R.id.tv_register)
    TextView tv_register;
    @ViewInject(R.id.et_login_psd)
    EditText et_login_psd;
    /**
     * Created in onCreate and passed to each login request; it receives both success and failure
     * messages.
     */
    private MyHandler handler;
    /**
     * Last phone number used: it is filled from the cache when the screen starts and overwritten
     * on each login click.
     */
    private String phone;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register://注册
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_psd://忘记密码
                Intent intent1 = new Intent(context, ModifyPsdActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_login://登录
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                phone = et_login_phone.getText().toString().trim();
                String password = et_login_psd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toast(context, "账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.toast(context, "密码不能为空");
                    return;
                }
                // The phone is cached before the request is sent, so it is prefilled next time
                // even if the login fails.
                CacheUtils.putString(context, "phone", phone);
                login(phone, password);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        initNavigationTitle("登录", false);
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget_psd.setOnClickListener(this);
        handler = new MyHandler();
        phone = CacheUtils.getString(context, "phone", null);
        if (!TextUtils.isEmpty(phone)) {
            et_login_phone.setText(phone);
        }

    }

    /**
     * 登录
     *
     * @param username 账号
     * @param psd      密码
     */
    private void login(String username, String psd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", psd);
        // Both result codes are passed to the thread, and MyHandler treats them in one branch.
        // Whether a reply is usable therefore depends only on JsonUtils.parseJson returning a
        // non-empty string.
        RequestPostThread request = new RequestPostThread(this, params, handler, UrlConstants.LOGIN, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
        request.excute();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                case ResultCode.REQUEST_FAILURE:
                    String result = JsonUtils.parseJson(context, msg);
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    String userId = null;
                    String appRoleId = null;
                    String mobileNum = null;
                    String userDisplayName = null;
                    // The four keys are read in order inside one try. If a key is missing,
                    // getString throws and the fields after it stay null, while any values read
                    // before it are kept.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        userId = jsonObject.getString("userid");
                        appRoleId = jsonObject.getString("approleid");
                        mobileNum = jsonObject.getString("mobilenum");
                        userDisplayName = jsonObject.getString("userdisplayname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a non-empty user id counts as a successful login. MainActivity later
                    // checks the cached user id and role id before it opens the personal tab.
                    if (!TextUtils.isEmpty(userId)) {
                        CacheUtils.putString(context, "userid", userId);
                        CacheUtils.putString(context, "approleid", appRoleId);
                        CacheUtils.putString(context, "mobilenum", mobileNum);
                        CacheUtils.putString(context, "userdisplayname", userDisplayName);
                        // Dashes are removed before the id is used as the push alias, so
                        // "ab-12-cd" becomes "ab12cd".
                        final String aliasUserId = userId.replace("-", "");
                        JPushInterface.setAlias(getApplicationContext(), aliasUserId, new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {

                                LogUtils.i("设置别名返回值 : " + responseCode);
                                // A response code of 0 is logged as success; any other code is
                                // only logged.
                                if (responseCode == 0) {
                                    LogUtils.i("设置别名userId:" + aliasUserId);
                                    LogUtils.i("设置别名成功");
                                }

                            }
                        });

                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so pressing Back in MainActivity does
                        // not return to it.
                        finish();
                    }
                    break;
            }
        }
    }
}
