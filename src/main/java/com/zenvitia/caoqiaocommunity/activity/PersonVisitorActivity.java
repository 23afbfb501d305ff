/*
 * Registers a visitor's name, car plate, visit time and address with the server, or shows an
 * existing visit read from a scanned visitor QR code and submits only a changed car number. The
 * string `type` selects the mode: it starts at "1", and onActivityResult switches it to "2", fills
 * the fields and locks them. click() sends the form through commitInfo or changeCarCode depending
 * on that mode. Both methods post through RequestPostThread with a new MyHandler, and each
 * request's tag selects a case in handleMessage, which closes the screen on success. The visit
 * time is chosen in two steps: a date dialog writes into the shared Calendar `c`, and when it is
 * dismissed a time dialog formats `c` into the time field.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonSyntaxException;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.zxing.CaptureActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.PersonVistorBean;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonVisitorActivity extends BaseActivity {
    @ViewInject(R.id.et_pervis_name)
    private EditText etName;
    @ViewInject(R.id.et_pervis_carcode)
    private EditText etCarCode;
    @ViewInject(R.id.et_pervis_time)
    private TextView etTime;
    @ViewInject(R.id.tv_pervisitor_xqname)
    private TextView tvXiaoquName;
    @ViewInject(R.id.et_pervis_lounum)
    private EditText etLou;
    @ViewInject(R.id.et_pervis_danyuan)
    private EditText etDanyuan;
    @ViewInject(R.id.et_pervis_doornum)
    private EditText etDoorNum;
    /**
     * Only onCreate and onActivityResult assign this, and it never returns to "1" on this screen;
     * click() and showDatePicker() compare it by string equality.
     */
    private String type;//1 创建 ,2 更新
    /**
     * Set only from a scanned visitor bean, so it is null in create mode; changeCarCode sends it
     * as "vsid".
     */
    private String vsId;
    /**
     * Shared by the date, dismiss and time listeners of one picker run; showDatePicker replaces it
     * each time, so each run starts fresh.
     */
    private Calendar c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_visitor);
        // Set before any click can arrive, so the send button always has a mode to dispatch on.
        type="1";
        ViewUtils.inject(this);
        tvXiaoquName.setText(""+ Configs.VNNAME);
        // The scanner is started with request code 2000. onActivityResult does not check
        // requestCode and reacts only to CaptureActivity.RESULT_CODE.
        initNavigationTitleAndRightTV("访客登记", true, "扫一扫", new OnClickRightTV() {
            @Override
            public void click() {
                Intent intent=new Intent();
                intent.setClass(PersonVisitorActivity.this,CaptureActivity.class);
                intent.putExtra("code",2000);
                intent.putExtra("type",1);
                startActivityForResult(intent,2000);
            }
        });
    }

    /**
     * Validates before building any request, so an empty required field only shows a toast and
     * sends nothing.
     */
    private void commitInfo(){
        MyHandler mHandler=new MyHandler(this);
        RequestParams params=new RequestParams();
        String danyuan=etDanyuan.getText().toString();
        String name=etName.getText().toString();
        String carCode=etCarCode.getText().toString();
        String time=etTime.getText().toString();
        String xqName=tvXiaoquName.getText().toString();
        String louNum=etLou.getText().toString();
        String doorNum=etDoorNum.getText().toString();
        // The checks run in the order name, car code, time, so only the first missing field is
        // reported; community, building, unit and door may be empty and are sent as they are.
        if (TextUtils.isEmpty(name)){
            ToastUtil.toast(PersonVisitorActivity.this,"访客姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(carCode)){
            ToastUtil.toast(PersonVisitorActivity.this,"车牌号不能为空");
            return;
        }
        if (TextUtils.isEmpty(time)){
            ToastUtil.toast(PersonVisitorActivity.this,"来访时间不能为空");
            return;
        }
        params.addBodyParameter("vsname",name);
        params.addBodyParameter("vscarcode",carCode);
        params.addBodyParameter("vstime",time);
        params.addBodyParameter("vname",xqName);
        params.addBodyParameter("bname",louNum);
        params.addBodyParameter("uname",danyuan);
        params.addBodyParameter("fname",doorNum);

        // Tag ResultCode.REQUEST_SUCCESS routes the reply to the matching case in MyHandler.
        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler, UrlConstants.MENWEI_VISITOR_ADD,loadDialog,ResultCode.REQUEST_SUCCESS);
        requestPostThread.excute();
    }

    /**
     * Sends only the visit id and the car number, so the other fields shown from the scan are
     * display-only in update mode.
     */
    private void changeCarCode(){
        MyHandler mHandler=new MyHandler(this);
        RequestParams params=new RequestParams();
        params.addBodyParameter("vsid",vsId);
        params.addBodyParameter("carno",""+etCarCode.getText().toString());

        // Tag ResultCode.REQUEST_SUCCESS_ONE routes the reply to the car-number case in MyHandler.
        RequestPostThread requestPostThread=new RequestPostThread(context,params,mHandler,UrlConstants.SUBMIT_CAR_NO,loadDialog,ResultCode.REQUEST_SUCCESS_ONE);
        requestPostThread.excute();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or a missing "result" extra, leaves the screen in create mode
        // with fields editable; a scanned code that is not a visitor's leaves it as it was.
        if (resultCode==CaptureActivity.RESULT_CODE){
            String result=data.getStringExtra("result");
            if (result!=null){
                PersonVistorBean bean;
                try {
                    // A parse error and a null result are both treated as "not a visitor code" by
                    // the check below.
                    bean= JsonDealUtil.fromJson(result,PersonVistorBean.class);
                } catch (JsonSyntaxException e) {
                    bean=null;
                }
                // 扫到的不是访客二维码
                if (bean==null){
                    ToastUtil.toast(PersonVisitorActivity.this,"不是访客二维码");
                    return;
                }
                // After this, the send button calls changeCarCode and the time field no longer
                // opens the picker.
                type="2";
                vsId=bean.getVsid();
                tvXiaoquName.setText(bean.getVname());
                etName.setText(bean.getVsname());
                etCarCode.setText(bean.getVscarcode());
                etTime.setText(bean.getVstime());
                etLou.setText(bean.getBname());
                etDanyuan.setText(bean.getUname());
                etDoorNum.setText(bean.getFname());
                // The car code stays editable because it is the only value the update sends; the
                // time field is left enabled but showDatePicker returns early in this mode.
                etName.setEnabled(false);
                etLou.setEnabled(false);
                etDanyuan.setEnabled(false);
                etDoorNum.setEnabled(false);
            }
        }
    }

    @OnClick({R.id.et_pervis_time, R.id.btn_visitor_send})
    public void click(View v){
        switch (v.getId()) {
            case R.id.et_pervis_time:
                showDatePicker();
                break;
            case R.id.btn_visitor_send:
                // Any value other than "1" or "2" makes the send button do nothing.
                if (type.equals("1")){
                    commitInfo();
                }else if (type.equals("2")){
                    changeCarCode();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 显示时间
     */
    private void showDatePicker() {
        // The visit time of a scanned visit cannot be changed.
        if (type.equals("2")){
            return;
        }
        //显示系统当前时间
        c=Calendar.getInstance();
        Date date=new Date(System.currentTimeMillis());
        System.out.println("显示时间控件++++++++++++++++++++++++");
        final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                Date date = c.getTime();
                // The pattern gives year-month-day and a 24-hour time; for example, hour 9 and
                // minute 5 appear as 09:05.
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                String time = format.format(date);
                etTime.setText(time);
            }
        };
        final DatePickerDialog dialog=new DatePickerDialog(PersonVisitorActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so the hour and minute from getInstance
                // survive into the time dialog; monthOfYear is zero-based, as Calendar expects.
                c.set(year,monthOfYear,dayOfMonth);
                System.out.println(c.getTime()+"------时间");
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The dialog can only close through its buttons, and the dismiss listener below fires on
        // every close, including the cancel button, in which case `c` still holds today's date.
        dialog.setCancelable(false);
        dialog.show();
        // A listener attached after show() still fires when the dialog closes later.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                System.out.println(c.get(Calendar.YEAR)+"---"+c.get(Calendar.MONTH)+"---------"+c.get(Calendar.DAY_OF_MONTH));
                // The final argument selects 24-hour mode, which matches the HH pattern used in
                // onTimeSet.
                TimePickerDialog tDialog =new TimePickerDialog(PersonVisitorActivity.this, timeSetListener, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), true);
                tDialog.show();
                tDialog.setCancelable(false);
            }
        });


    }


    /**
     * Dispatches replies by msg.what, the tag passed to each RequestPostThread:
     * REQUEST_SUCCESS_ONE for the car-number update and REQUEST_SUCCESS for a new registration.
     */
    public class MyHandler extends Handler {
        WeakReference<PersonVisitorActivity> mActivity;

        MyHandler(PersonVisitorActivity personVisitorActivity) {
            mActivity = new WeakReference<PersonVisitorActivity>(personVisitorActivity);

        }

        @Override
        public void handleMessage(Message msg) {
            PersonVisitorActivity activity = mActivity.get();
            switch (msg.what) {
                // On success the screen closes without a toast; on failure it stays open so the
                // car number can be edited and sent again.
                case ResultCode.REQUEST_SUCCESS_ONE:
                    String jsonString= (String) msg.obj;
                    if (JsonDealUtil.isResFailed(PersonVisitorActivity.this,jsonString,false)){
                        ToastUtil.toast(PersonVisitorActivity.this,"更新车牌号失败");
                    }else {
                        finish();
                    }
                    break;
                // On failure the form is kept as it was, so the user can resubmit it unchanged.
                case ResultCode.REQUEST_SUCCESS:
                    if (JsonDealUtil.isResFailed(PersonVisitorActivity.this, (String) msg.obj, false)) {
                        ToastUtil.toast(PersonVisitorActivity.this, "提交失败");
                    } else {
                        ToastUtil.toast(PersonVisitorActivity.this, "提交成功");
                        finish();
                    }
                    break;
            }
        }
    }
}
