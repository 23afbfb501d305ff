/*
 * Collects an online application and books an appointment for it. The field labels come from the
 * MyLifeClickOnLineApply passed in the launching Intent. Each label gets an input row, and the
 * text typed into that row is kept in map. The user picks an appointment with a date dialog
 * followed by a time dialog, and the shared calendar field carries the chosen date into the time
 * dialog. checkDate decides whether the time dialog opens, and checkTime decides whether applyDate
 * is stored, both using the rules in govtasktimeBean. The submit button runs requestData, which
 * posts only when every label is filled and applyDate is set; MyHandler passes the reply to
 * dealData, which opens the success screen or shows a failure toast.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MyLifeClickOnLineApply;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.zenvitia.caoqiaocommunity.util.ListViewUtils;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @info :在线申请
 **/
public class ApplicationOnlineActivity extends BaseActivity {

    private static final String TAG = ApplicationOnlineActivity.class.getSimpleName();

    @ViewInject(R.id.lv_online_list)
    private ListView lv;
    @ViewInject(R.id.btn_pay_online_parkingcarfee)
    private Button btnCommit;
    @ViewInject(R.id.tv_online_time)
    private TextView tvOnlineTime;

    private String gtid;
    private List<String> data;
    private ApplyAdapter adapter;
    /**
     * Holds the appointment being picked. Both dialogs write into it and it keeps its value
     * between openings, so the date dialog starts on the last chosen day and the time dialog on
     * the last chosen hour and minute.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    private MyLifeClickOnLineApply mJson;
    /**
     * Maps each field label to the text typed for it. The adapter's TextWatcher fills it and
     * requestData reads it; a label with no entry blocks submission.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Scheduling rules (time windows, day-of-month range, allowed weekdays, days of notice) that
     * checkDate and checkTime test against; set in initData.
     */
    private MyLifeClickOnLineApply.DataBean.GovtasktimeBean govtasktimeBean;
    private TimePickerDialog tDialog;
    /**
     * Assigned before the date dialog is shown, because the date dialog's dismiss listener hands
     * it to the time dialog.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_online);
        // Binds the @ViewInject fields and the @OnClick handler; it must come before initData,
        // which uses lv.
        ViewUtils.inject(this);
        initNavigationTitle("在线申请", true);
        initData();
    }

    /**
     * Starts the two-step pick. The date dialog writes year, month and day into calendar, and when
     * it closes checkDate decides whether the time dialog opens. The time listener then sets hour
     * and minute and stores applyDate only if checkTime passes, so a rejected date or time leaves
     * the earlier applyDate in place.
     */
    private void showDatePicker() {

        Date date = new Date(System.currentTimeMillis());
        //设置时间监听>>>start
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The date fields set by the date dialog stay; only the time of day is replaced.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                String formatTime = getFormatTime();
                try {
                    if (checkTime()) {
                        isCorrent = true;
                        // Only a time inside an allowed window reaches applyDate, so requestData
                        // never sends a time that checkTime rejected.
                        applyDate = getFormatTime();
                        tvOnlineTime.setText(applyDate);
                    } else {
                        isCorrent = false;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtil.toast(ApplicationOnlineActivity.this, "所选日期不在有效区间内");
                }
            }
        };
        //>>>>>>>>end
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calendar.set(year, monthOfYear, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // With cancelable off, the dialog can only close through its buttons, and either button
        // reaches the dismiss listener below.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();

        // Runs after the date dialog closes, so checkDate sees the date just set. After a cancel,
        // calendar still holds its previous date, and that date is the one checked.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (checkDate()) {
                        // Opens in 24-hour mode, seeded with the hour and minute that calendar
                        // already holds.
                        tDialog = new TimePickerDialog(ApplicationOnlineActivity.this, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        tDialog.show();
                        tDialog.setCancelable(false);
                    } else {
                        isCorrent = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toast(ApplicationOnlineActivity.this, "所选日期不在有效区间内");
                }
            }
        });
    }

    private String applyDate = "";

    /**
     * Formats calendar as year-month-day hour:minute with two-digit fields, for example a time of
     * 9:05 shows as 09:05. This string is both displayed and sent as preparetime.
     */
    private String getFormatTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatTime = simpleDateFormat.format(calendar.getTime());
        System.out.println("当前格式化日期 " + formatTime);
        return formatTime;
    }

    private boolean isCorrent;

    /**
     * Expects timerange to hold two windows as "start-end;start-end" and removes the colons so
     * that each bound parses as an integer. For example, "08:30-11:30;13:30-17:00" becomes
     * "0830-1130;1330-1700", and splitting on "-" gives "0830", "1130;1330" and "1700", so amFront
     * is 830, amEnd 1130, pmFront 1330 and pmEnd 1700. Any parse error is swallowed and the method
     * returns false without a toast.
     */
    private boolean checkTime() {
        boolean result = false;
        try {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String timeRange = govtasktimeBean.getTimerange();
            timeRange = timeRange.replace(":", "");

            String[] timeParts = timeRange.split("-");
            String[] noonParts = timeParts[1].split(";");

            int amFront = Integer.parseInt(timeParts[0]);
            int amEnd = Integer.parseInt(noonParts[0]);
            int pmFront = Integer.parseInt(noonParts[1]);
            int pmEnd = Integer.parseInt(timeParts[2]);

            int hourI = calendar.get(Calendar.HOUR_OF_DAY);
            int minuteI = calendar.get(Calendar.MINUTE);
            String minuteStr;
            String hourStr;

            // Minutes are padded so that 9:05 becomes 905 rather than 95, which keeps it
            // comparable with bounds like 830.
            if (minuteI < 10) {
                minuteStr = "0" + minuteI;
            } else {
                minuteStr = minuteI + "";
            }
            if (hour < 10) {
                hourStr = "" + hourI;
            } else {
                hourStr = hourI + "";
            }
            // The hour is left unpadded, for example 9:05 gives "9"+"05", which is 905, and 13:45
            // gives 1345.
            int curTimeI = Integer.parseInt(hourStr + minuteStr);

            // Both comparisons are strict, so a time equal to a bound, such as 08:30 (830) against
            // amFront 830, is rejected.
            result = (curTimeI < pmEnd & curTimeI > pmFront) | (curTimeI > amFront & curTimeI < amEnd);
            if (!result) {
                String tempTime = govtasktimeBean.getTimerange();
                String timeTipStr = "只能选择时间段";
                // The tip shows the raw range with ";" replaced by 和, for example
                // "08:30-11:30和13:30-17:00".
                timeTipStr += tempTime.replace(";", "和");
                ToastUtil.toast(this, timeTipStr);

                result = false;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Applies three rules in order (days of notice, day-of-month window, allowed weekdays) and
     * returns false with a toast on the first rule broken. A missing or malformed daterange
     * returns true at once and skips the weekday rule, while a missing weekrange is only logged.
     */
    private boolean checkDate() {
        boolean result = false;
        String dateRange = govtasktimeBean.getDaterange();
        String dayRange = govtasktimeBean.getDayrange();
        String weekRange = govtasktimeBean.getWeekrange();
        //提前几天申请
        Calendar calendarToday = Calendar.getInstance(Locale.CHINA);
        int daySelected = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        int weekDateSelected = calendar.get(Calendar.DAY_OF_WEEK);

        // A dayrange that is null or not a number means no notice is required.
        int range = 0;
        try {
            range = Integer.parseInt(dayRange);
        } catch (Exception e) {
            range = 0;
        }

        long everyDayTimeInMillis = 60 * 60 * 24 * 1000;//24小时的时间戳
        long currentTimeInMillis = calendarToday.getTimeInMillis();
        // The threshold is now minus (now mod 24h), which is the latest UTC midnight, plus range
        // days. With range 2, the picked instant must fall at least two days after that point; the
        // instant still carries whatever hour and minute calendar held before.
        if (calendar.getTimeInMillis() < currentTimeInMillis - currentTimeInMillis%everyDayTimeInMillis+(range* everyDayTimeInMillis)) {
            ToastUtil.toast(this, "所选日期必须要在" + dayRange + "天之后");
        } else {
            //判断所选的日期
            int weekDate;
            try {
                // daterange is "front-end" days of the month, both ends inclusive, so "1-15"
                // accepts day 15 and rejects day 16.
                String[] dayStr = dateRange.split("-");
                int frontDay = Integer.parseInt(dayStr[0]);
                int endDay = Integer.parseInt(dayStr[1]);
                if (daySelected < frontDay || daySelected > endDay) {
                    ToastUtil.toast(this, "日期只能在" + frontDay + "号到" + endDay + "号");
                    return false;
                }
                // Converts Calendar's Sunday=1 to Saturday=7 numbering into Monday=1 to Sunday=7,
                // so Wednesday 4 becomes 3 and Sunday 1 becomes 0 and then 7.
                weekDate = weekDateSelected - 1;
                if (weekDate == 0) {
                    weekDate = 7;
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "日期限制错误");
                return true;
            }
            //判断所选星期
            try {
                // A substring test on the raw weekrange text. For example, "1,2,3,4,5" contains
                // "3", so Wednesday passes, and it lacks "7", so Sunday fails.
                boolean weekFlag = weekRange.contains(String.valueOf(weekDate));
                if (!weekFlag) {
                    ToastUtil.toast(this, "只能选择每周星期" + weekRange);
                    return false;
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "星期限制错误");
            }

            result = true;
        }
        return result;
    }

    /**
     * The launching Intent must carry "mJson" with data, govtasktime and gtt; without it this
     * method throws. gtid is only passed on by requestData.
     */
    private void initData() {
        Intent intent = getIntent();
        gtid = intent.getStringExtra("gtid");
        mJson = (MyLifeClickOnLineApply) intent.getSerializableExtra("mJson");
        govtasktimeBean = mJson.getData().getGovtasktime();

        // Each string is a field label. Its position sets its row, and its text is the key in map
        // and in tdvalues.
        data = mJson.getData().getGtt().getTdl();
        adapter = new ApplyAdapter(data);
        lv.setAdapter(adapter);
        ListViewUtils.setListViewHeightBasedOnChildren(lv);

    }

    /**
     * Checks the labels in list order and toasts the first one missing from map; only after that
     * does it check applyDate. tdvalues joins the entries as "label=value" separated by "$", so
     * labels A and B with values x and y give "A=x$B=y". A box that was typed in and then cleared
     * holds an empty string and passes the check.
     */
    private void requestData() {

        MyHandler mHandler
                = new MyHandler(this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", CacheUtils.getUserId(context));
        StringBuffer tdvalues = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            String comParams = map.get(data.get(i));
            if (comParams == null) {
                ToastUtil.toast(this, data.get(i) + "不能为空");
                return;
            }
            tdvalues.append(data.get(i) + "=" + comParams + "$");
        }

        // Drops the "$" added after the last entry. The step is skipped when data is empty, so
        // deleteCharAt is never called on an empty buffer.
        if (tdvalues.length() > 0) {
            tdvalues.deleteCharAt(tdvalues.length() - 1);
        }

        if (TextUtils.isEmpty(applyDate)) {
            ToastUtil.toast(this, "请选择预约时间");
        } else {
            params.addBodyParameter("preparetime", applyDate);
            params.addBodyParameter("tdvalues", tdvalues.toString());
            params.addBodyParameter("gtid", gtid);
            // familyid is read from the shared Configs.familyId, which ChooseHouseActivity sets
            // when a house is tapped.
            params.addBodyParameter("familyid", Configs.familyId);
            // The handler and REQUEST_SUCCESS are passed together, so the reply reaches MyHandler
            // under that what code.
            RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
                    UrlConstants.SUBMIT_APPLY,
                    loadDialog, ResultCode.REQUEST_SUCCESS);

            requestPostThread.excute();
        }

    }

    @OnClick({R.id.rl_bookingtime, R.id.btn_pay_online_parkingcarfee})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.rl_bookingtime:
                showDatePicker();
                break;

            case R.id.btn_pay_online_parkingcarfee:

                requestData();
                break;

        }
    }

    /**
     * Builds one row per label: a TextView showing the label and an EditText whose text is copied
     * into map.
     */
    class ApplyAdapter extends BaseAdapter {

        private List<String> list;

        ApplyAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so each EditText gets
            // exactly one TextWatcher and never keeps another row's listener.
            View view = View.inflate(ApplicationOnlineActivity.this, R.layout.item_mylife_onlineapply, null);
            TextView tvOnlineItem = (TextView) view.findViewById(R.id.tv_online_item);
            final EditText etOnlineItem = (EditText) view.findViewById(R.id.et_online_item);

            tvOnlineItem.setText(list.get(position));
            // Restores the typed text when a row is rebuilt. This happens before the watcher is
            // attached, so restoring does not trigger it.
            if (map.get(list.get(position)) != null) {
                etOnlineItem.setText(map.get(list.get(position)));
            }
            etOnlineItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = etOnlineItem.getText().toString();
                    if (str != null) {//保存在map中
                        // Every edit overwrites the entry, so map holds the box's latest text,
                        // including an empty string after the box is cleared.
                        map.put(list.get(position), str);
                    }

                }
            });
            return view;
        }
    }

    /**
     * 处理数据
     */
    public class MyHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while a request is still pending.
         */
        WeakReference<ApplicationOnlineActivity> mActivity;

        MyHandler(ApplicationOnlineActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ApplicationOnlineActivity theActivity = mActivity.get();
            // Only REQUEST_SUCCESS is handled, and msg.obj carries the raw response string.
            switch (msg.what) {
                case ResultCode.REQUEST_SUCCESS:
                    System.out.println(msg.obj);
                    dealData((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * JsonDealUtil.isResFailed judges the response text. On success SuccessActivity opens with the
     * message; otherwise a toast is shown and the form keeps its values for another try.
     */
    private void dealData(String str) {
        if (JsonDealUtil.isResFailed(this, str, false)) {
            ToastUtil.toast(this, "提交失败");
        } else {
            SuccessActivity.actionStart(this, "在线申请成功");
        }
    }
}
