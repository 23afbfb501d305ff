/*
 * Second step of the password change: takes the new password typed on screen, checks it locally,
 * and posts it along with the userid and verifyCode handed over in the launching Intent's extras.
 * onCreate must read those extras before any click, because setPsd sends whatever the fields hold
 * at that moment. The reply comes back to MyHandler. It opens ModifyPsdSuccessActivity and closes
 * this screen only when the reply carries a non-empty userid.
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

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 修改密码第二步
 */
public class ModifyPsd2Activity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.et_set_psd)
    EditText et_set_psd;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    /**
     * Both are filled from the "verifyCode" and "userid" extras put by ModifyPsdActivity, and stay
     * null if the launcher left them out.
     */
    private String verifyCode;
    private String userid;

    private  MyHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd2);
        ViewUtils.inject(this);
        initNavigationTitle("设置新密码", true);
        handler = new MyHandler();
        btn_ok.setOnClickListener(this);
        userid = getIntent().getStringExtra("userid");
        verifyCode = getIntent().getStringExtra("verifyCode");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // Trimmed before the checks, so surrounding spaces neither count toward the length
                // nor reach the server.
                String psd = et_set_psd.getText().toString().trim();
                if (TextUtils.isEmpty(psd)){
                    ToastUtil.toast(context,"密码不能为空");
                    return;
                }
                // The bounds are inclusive: 5 characters is rejected, 6 and 20 are accepted, and
                // 21 is rejected.
                if (psd.length() < 6 || psd.length() > 20){
                    ToastUtil.toast(context,"密码长度必须为6-20位");
                    return;
                }
                setPsd(psd);
                break;
        }
    }

    /**
     * 设置新密码
     */
    private void setPsd(String psd){
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("password",psd);
        requestParams.addBodyParameter("verifyCode",verifyCode);
        requestParams.addBodyParameter("userid",userid);
        requestParams.addBodyParameter("command","COMMAND_SETPASSWORD");
        // The handler and ResultCode.REQUEST_SUCCESS are passed together, and MyHandler reacts
        // only to a message whose what equals that code.
        RequestPostThread requestPostThread = new RequestPostThread(this,requestParams,handler,UrlConstants.SET_PASSWORD,loadDialog,ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ResultCode.REQUEST_SUCCESS:
                    String result = JsonUtils.parseJson(context,msg);
                    if (!TextUtils.isEmpty(result)){
                        // getString throws when "userid" is missing. The catch then leaves id
                        // null, and the screen stays open without any message to the user.
                        String id = null;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            id = jsonObject.getString("userid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(id)){
                            Intent intent = new Intent(context, ModifyPsdSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                    break;
            }
        }
    }
}
