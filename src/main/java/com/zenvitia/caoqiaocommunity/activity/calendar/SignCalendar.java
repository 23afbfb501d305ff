/*
 * Draws a month grid as seven rows of seven TextViews: one weekday header row and 42 day cells.
 * showCalendar fills the cells for a year and a 1-based month. It applies background resources and
 * bottom mark drawables from two maps keyed by normalized yyyy-MM-dd text. The setters update a
 * map and then redraw the current month. A horizontal swipe longer than 50dp moves one month and
 * then notifies the listener, but a direct call to showCalendar does not notify it.
 */
package com.zenvitia.caoqiaocommunity.activity.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到月历：一行星期加六行日期，左右滑动切换月份，可给日期设置背景和标记。
 * 日期格式为 yyyy-MM-dd，月份从1开始。
 */
public class SignCalendar extends LinearLayout {

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Six weeks always fit a month: at most 6 leading blanks plus 31 days makes 37 cells.
	 */
	private final TextView[] cells = new TextView[42];
	/**
	 * Values are drawable resource ids passed to setBackgroundResource. A date with no entry gets
	 * 0, which clears the background.
	 */
	private final Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private final Map<String, Integer> marks = new HashMap<String, Integer>();//0为默认的圆点标记
	private int calendarYear;
	private int calendarMonth;
	private OnCalendarDateChangedListener listener;
	private float downX;

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Row 0 holds the weekday labels. Rows 1 to 6 fill cells[(row - 1) * 7 + col], so cell 0
		// is the Sunday column of the first week.
		for (int row = 0; row < 7; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				line.addView(tv, new LayoutParams(0, dp(40), 1));
				if (row == 0) {
					tv.setText(WEEK[col]);
				} else {
					cells[(row - 1) * 7 + col] = tv;
				}
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so adding 1 matches the 1-based month that showCalendar
		// expects.
		showCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 今天 */
	public Date getThisday() {
		return new Date();
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.listener = listener;
	}

	/** 显示某年某月 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Offset of the 1st from the Sunday column. For a month that starts on a Wednesday,
		// DAY_OF_WEEK is 4, so first is 3 and cell 3 shows day 1.
		int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Today's key is recomputed on every redraw, so the red highlight follows the device date.
		String today = format.format(new Date());
		for (int i = 0; i < cells.length; i++) {
			TextView tv = cells[i];
			int day = i - first + 1;
			if (day < 1 || day > days) {
				// Cells are reused across months, so a blank cell must have its tag, text,
				// background and mark cleared.
				tv.setTag(null);
				tv.setText("");
				tv.setBackgroundResource(0);
				tv.setCompoundDrawables(null, null, null, null);
				continue;
			}
			// Uses the same zero-padded pattern as key(), so the map lookups and the today
			// comparison match.
			String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
			tv.setTag(date);
			tv.setText(String.valueOf(day));
			tv.setTextColor(date.equals(today) ? Color.RED : Color.DKGRAY);
			Integer bg = dayBgColors.get(date);
			tv.setBackgroundResource(bg == null ? 0 : bg);
			Integer mark = marks.get(date);
			Drawable markDrawable = null;
			if (mark != null) {
				// Any key present in marks shows a mark; the value only chooses the drawable. The
				// mark sits below the day number in the bottom compound-drawable slot.
				markDrawable = mark != 0 ? getContext().getDrawable(mark) : defaultMark();
			}
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, markDrawable);
		}
	}

	/** 设置某天的背景 */
	public void setCalendarDayBgColor(String date, int bgRes) {
		// Every change redraws the whole visible month, even when the date lies in a different
		// month.
		dayBgColors.put(key(date), bgRes);
		showCalendar(calendarYear, calendarMonth);
	}

	public void setCalendarDayBgColor(Date date, int bgRes) {
		setCalendarDayBgColor(format.format(date), bgRes);
	}

	/** 给多个日期加标记，markRes为0时用默认的圆点 */
	public void addMarks(List<String> dates, int markRes) {
		for (String date : dates) {
			marks.put(key(date), markRes);
		}
		showCalendar(calendarYear, calendarMonth);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				// Returning true on DOWN keeps the matching UP event coming to this view.
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				if (Math.abs(dx) > dp(50)) {
					changeMonth(dx < 0 ? 1 : -1);//左滑下个月，右滑上个月
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void changeMonth(int delta) {
		// Working in a month count means a year change needs no special case. December 2024 gives
		// 2024*12+11+1 = 24300, which is shown as year 2025, month 1.
		int index = calendarYear * 12 + calendarMonth - 1 + delta;
		showCalendar(index / 12, index % 12 + 1);
		if (listener != null) {
			// The new month is reported only after the grid has been redrawn.
			listener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** 统一为 yyyy-MM-dd，例如 2024-1-5 变为 2024-01-05 */
	private String key(String date) {
		try {
			// Parsing and then formatting pads single digits. Text that fails to parse stays as
			// the key and so never matches a cell. SimpleDateFormat is lenient by default, so a
			// month of 13 rolls into the next year instead of failing.
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	private Drawable defaultMark() {
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xFFFF9800);
		dot.setSize(dp(6), dp(6));
		return dot;
	}

	private int dp(int value) {
		// Converts dp to pixels, rounding to the nearest pixel: 40dp at density 2.0 gives 80.5,
		// which truncates to 80.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
