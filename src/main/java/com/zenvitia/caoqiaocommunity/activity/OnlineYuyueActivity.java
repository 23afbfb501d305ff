/*
 * Shows an online booking form for the service whose id arrives as the "sid" intent extra, fills
 * it from the server and submits it. On creation the date field shows the current time, and a POST
 * with user id, device id and sid is sent; MyHandler routes that reply to dealData, which prefills
 * the name and stores the allowed start and end times. Tapping the date field runs a date dialog
 * and then a time dialog, which both write into the shared Calendar c. The chosen value reaches
 * tvDate only if its time of day lies inside the stored window. The submit button posts the form,
 * and a success reply closes the screen.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.inter.OnClickRightTV;
import com.zenvitia.caoqiaocommunity.module.OnLineYuYue;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OnlineYuyueActivity extends BaseActivity implements
        View.OnClickListener {


    /**
     * Filled from the server reply when it carries a non-empty display name, and sent trimmed as
     * displayname.
     */
    @ViewInject(R.id.et_yuyue_name)
    private EditText etName;

    /**
     * Its text, in yyyy-MM-dd HH:mm form, is what commitData sends as preparetime; the Calendar c
     * reaches it only through the time dialog's check.
     */
    @ViewInject(R.id.tv_yuyue_date)
    private TextView tvDate;

    @ViewInject(R.id.et_other_request)
    private EditText etRemark ;

    @ViewInject(R.id.btn_render)
    Button btn_render;

    // 获取当前时间
    Calendar c = Calendar.getInstance(Locale.CHINA);
    /**
     * Handles replies to both requests, told apart by the result code given to each
     * RequestPostThread: REQUEST_SUCCESS for the load, REQUEST_SUCCESS_ONE for the submit.
     */
    MyHandler handler = new MyHandler(this);
    /**
     * Service id from the launching intent, sent with both the load and the submit.
     */
    private String sid;
    /**
     * startTime and endTime receive the same rule values as startTime1 and endTime1 but are only
     * printed when submitting.
     */
    private String startTime;
    /**
     * startTime1 and endTime1 bound the selectable time of day. While either is null, as before
     * the load reply arrives or when the reply has no time rule, the time dialog accepts any time.
     */
    private String startTime1;
    private String endTime1;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_yuyue);
        sid = getIntent().getStringExtra("sid");
        // Binds the @ViewInject fields, which are null until this runs, so every view access below
        // must follow it.
        ViewUtils.inject(this);

        initNavigationTitleAndRightIV("在线预约", true,
                R.drawable.wdsh_sq_youshangxing_icon, new OnClickRightTV() {

                    @Override
                    public void click() {



                    }
                });

        btn_render.setOnClickListener(this);

        tvDate.setOnClickListener(this);
        // Shows the current time before any reply arrives, so a submit without opening the picker
        // sends the time the screen was opened.
        initDate();

        requestData();


    }

    private void initDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time = System.currentTimeMillis();
        String applyDate = format.format(time);
        tvDate.setText("" + applyDate);
    }

    // 请求网络查询信息
    private void requestData() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(this));
        params.addBodyParameter("sid", sid);
        // MyHandler matches this reply by REQUEST_SUCCESS and reads msg.obj as the JSON string.
        RequestPostThread request = new RequestPostThread(OnlineYuyueActivity.this, params,
                handler, UrlConstants.ONLINE_PRERARE, loadDialog,
                ResultCode.REQUEST_SUCCESS);
        request.excute();
    }

    // 提交数据
    private void commitData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(this));
        params.addBodyParameter("deviceid", CacheUtils.getDeviceId(this));
        params.addBodyParameter("sid", sid);
        params.addBodyParameter("displayname", etName.getText().toString().trim());
        params.addBodyParameter("remark", etRemark.getText().toString().trim());
        // Sends the field text as shown; the time window is applied only while picking, not here.
        params.addBodyParameter("preparetime", tvDate.getText().toString());

        // REQUEST_SUCCESS_ONE lets MyHandler tell this reply from the load reply and close the
        // screen on success.
        RequestPostThread request = new RequestPostThread(OnlineYuyueActivity.this, params,
                handler, UrlConstants.DO_PREPARE, loadDialog,
                ResultCode.REQUEST_SUCCESS_ONE);
        request.excute();
    }

    /**
     * 展示数据
     */
    private void dealData(String jsonString) {
        OnLineYuYue bean = JsonDealUtil.fromJson(jsonString,
                OnLineYuYue.class);
        OnLineYuYue.DataBeanP dataBean = bean.getData();
        // A missing data object leaves the form as it is.
        if (dataBean != null) {
            String name = dataBean.getDisplayname();
            // An empty name keeps whatever the field already holds.
            if (!TextUtils.isEmpty(name)){
                etName.setText(name);
            }
            OnLineYuYue.DataBeanP.TimerRules rule = dataBean.getTimerule();
            // Without a rule the window fields stay null, which turns off the check in the time
            // dialog.
            if (rule != null) {
                startTime1 = rule.getSpreparestarttime();
                endTime1 = rule.getSprepareendtime();

                startTime = rule.getSpreparestarttime();
                endTime = rule.getSprepareendtime();


            }
        }
    }

    public class MyHandler extends Handler {

        WeakReference<OnlineYuyueActivity> mActivity;

        MyHandler(OnlineYuyueActivity activity) {
            mActivity = new WeakReference<OnlineYuyueActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OnlineYuyueActivity activity = mActivity.get();
            switch (msg.what) {
            // 获取数据的回调
                case ResultCode.REQUEST_SUCCESS:
                    // On a failed load isResFailed gets the reply; the form keeps its defaults and
                    // no window is set.
                    if (JsonDealUtil.isResFailed(OnlineYuyueActivity.this,
                            (String) msg.obj, false)) {

                    } else {
                        dealData((String) msg.obj);
                    }
                    break;
                case ResultCode.REQUEST_SUCCESS_ONE:

                    if (JsonDealUtil.isResFailed(OnlineYuyueActivity.this,
                            (String) msg.obj, false)) {
                        // Returning keeps the screen open, so the user can submit again.
                        ToastUtil.toast(OnlineYuyueActivity.this, "提交失败");
                        return;
                    } else {
                        ToastUtil.toast(OnlineYuyueActivity.this, "提交成功");
                        // Closes the booking screen once the server accepts the booking.
                        finish();
                    }
                    break;

            }
        }
    }

    /**
     * Created anew each time the picker opens and kept in a field, so the date dialog's dismiss
     * listener can hand it to the time dialog.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener;
    private TimePickerDialog tDialog;

    /**
     * Runs a two-step pick. A date dialog writes year, month and day into c, and when it closes, a
     * time dialog opens on c's hour and minute. Both dialogs are made non-cancelable, so back or
     * outside taps do not close them.
     */
    private void showDatePicker() {
        Date data = new Date(System.currentTimeMillis());
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);

                String date = getFormatTime();
                // Keeps the part after yyyy-MM-dd, such as " 14:30" with its leading space;
                // justTimecontrol trims each piece, so the space does no harm.
                String curTimeStr = date.substring(10, date.length());
                // 判断时间（还没有取到预约时间规则时不限制）
                if (startTime1 == null || endTime1 == null
                        || justTimecontrol(curTimeStr,startTime1) && justTimecontrol(endTime1,curTimeStr) ) {
                    // Accepted when start <= time <= end, both ends inclusive. With 08:00 to
                    // 17:30, 17:30 passes, and 17:31 fails because the hours are equal and 30 >=
                    // 31 is false. Only the time of day is checked, never the date.
                    tvDate.setText(date);
                }else{
                    // On rejection tvDate keeps its old value, but c already holds the rejected
                    // date and time, so the next dialogs open from it.
                    ToastUtil.toast(OnlineYuyueActivity.this, "所选日期必须在"+startTime1+"到"+endTime1+"之间");
                }


            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // Writes only the date; c's hour and minute stay as they were until the
                        // time dialog sets them.
                        c.set(year, monthOfYear, dayOfMonth);
                        System.out.println(c.getTime() + "------时间");

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(false);
        dialog.show();
        // The time dialog opens on every dismissal, including Cancel, in which case c keeps its
        // previous date.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                System.out.println(c.get(Calendar.YEAR) + "---"
                        + c.get(Calendar.MONTH) + "---------"
                        + c.get(Calendar.DAY_OF_MONTH));
                // Opens in 24-hour mode, seeded from c, so it starts at the last picked time or
                // the time the screen opened.
                tDialog = new TimePickerDialog(OnlineYuyueActivity.this, timeSetListener,

                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                tDialog.show();
                tDialog.setCancelable(false);

            }
        });

    }

    /**
     * @param curTimeStr
     *            要判断的时间
     * @param compareTimeStr
     *            比较的时间
     * @return curTimeStr 是否不早于 compareTimeStr
     */
    private boolean justTimecontrol(String curTimeStr, String compareTimeStr) {
        // Only the first two colon-separated pieces are read, as hour and minute. A string with no
        // colon throws ArrayIndexOutOfBoundsException, and a non-numeric piece throws
        // NumberFormatException.
        String curParts[] = curTimeStr.split(":");
        String compareParts[] = compareTimeStr.split(":");
        curParts[0] = getInt(curParts[0].trim());
        curParts[1] = getInt(curParts[1].trim());

        compareParts[0] = getInt(compareParts[0].trim());
        compareParts[1] = getInt(compareParts[1].trim());

        boolean justTimer = false;

        int curHour = Integer.parseInt(curParts[0]);
        int curMinute = Integer.parseInt(curParts[1]);

        int compareHour = Integer.parseInt(compareParts[0]);
        int compareMinute = Integer.parseInt(compareParts[1]);

        // Compares hours first and minutes only when the hours are equal. For example, 09:30
        // against 08:45 is true from 9 > 8 alone, and 08:15 against 08:45 is false because 15 <
        // 45.
        if (curHour >= compareHour) {

            if (curHour == compareHour) {
                if (curMinute >= compareMinute) {
                    justTimer = true;
                }
            } else {
                justTimer = true;
            }
        }

        return justTimer;
    }

    // 获取两位 例如 09 返回9
    private String getInt(String time) {
        // Drops one leading zero, so "09" becomes "9" and "00" becomes "0". A piece that is just
        // "0" throws StringIndexOutOfBoundsException at charAt(1).
        if (time.charAt(0) == '0') {
            return time.charAt(1) + "";
        } else {
            return time;
        }

    }

    // 获取所选时间->String
    private String getFormatTime() {
        // Reads c, so it returns whatever the two dialogs last wrote, with seconds dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = c.getTime();
        String applyDate = format.format(d);
        return applyDate;

    }



    @Override
    public void onClick(View v) {
        // Dispatches the two views registered in onCreate; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_yuyue_date:

                showDatePicker();

                break;

            case R.id.btn_render:

                System.out.println(startTime+":::"+endTime);
                commitData();
                break;

            default:
                break;
        }

    }

}
