/*
 * Lets the user pick a date and then a time in two dialogs, and returns the result as "yyyy-MM-dd
 * HH:mm" through TimeReturnListener. One Calendar carries the state: the date dialog writes the
 * day, and its dismissal opens a time dialog seeded from that Calendar. The time callback then
 * writes hour and minute and formats the whole value. A listener must be set before the time is
 * confirmed, or the result is dropped.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TDDialog {

    public static TDDialog getInstance() {
        return new TDDialog();
    }

    private TimeReturnListener listener;
    public interface TimeReturnListener{
        void returnTime(String str);
    }

    /**
     * Starts at the current moment and is never reset, so a second showDatePicker on the same
     * instance opens at the previously picked value.
     */
    final Calendar c = Calendar.getInstance(Locale.CHINA);

    public void setTimeListener(TimeReturnListener listener) {
        this.listener = listener;
    }

    public void showDatePicker(final Context context) {
        final Date date = new Date(System.currentTimeMillis());
        final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                if (listener != null) {
                    listener.returnTime(getFormatTime(context));
                }
            }
        };
        final DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
                // adjustment.
                c.set(year, monthOfYear, dayOfMonth);
                System.out.println(c.getTime() + "------时间");
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The back key and outside taps cannot close the date dialog, so it closes only through
        // its buttons.
        dialog.setCancelable(false);
        dialog.show();
        // Any dismissal opens the time dialog, including one where no date was set; the Calendar
        // then keeps its earlier date.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                System.out.println(c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH));
                // The true argument selects a 24-hour picker.
                TimePickerDialog tDialog = new TimePickerDialog(context, timeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                tDialog.show();
            }
        });
    }

    private String getFormatTime(Context context) {
        // HH is the 24-hour field, so 3 pm is written as 15.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = c.getTime();
        String cDate = format.format(d);
        System.out.println("当前格式化日期" + cDate);
        return cDate;
    }
}
