/*
 * Drives three WheelViews, found by id in the given view, as a year, month and day picker.
 * initDateTimePicker fills the year and month wheels from a parsed date. It then calls onChanged
 * once to build the day wheel before selecting the day, and only after that registers itself on
 * year and month. From then on, spinning either wheel rebuilds the day list for the chosen month.
 * getTime reads the three indexes back as a formatted string.
 */
package com.dk.mp.core.view.wheel.widget;

import android.view.View;

import com.dk.mp.core.R;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 年、月、日三个滚轮；日的个数随年月变化
 */
public class DateWheelAdapter implements WheelView.OnWheelChangedListener {
	/**
	 * The year wheel covers these bounds inclusively, 151 items, and index 0 is the first year.
	 */
	private static final int START_YEAR = 1950, END_YEAR = 2100;
	private WheelView year, month, day;

	public DateWheelAdapter(View view) {
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
	}

	/** 按"yyyy-MM-dd"设置，空时为今天 */
	public void initDateTimePicker(String date) {
		Calendar c = Calendar.getInstance();
		// If the text fails to parse, the error is logged and the calendar keeps the current date.
		if (StringUtils.isNotEmpty(date)) {
			try {
				c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			} catch (Exception e) {
				Logger.error("日期格式不正确 " + date, e);
			}
		}
		year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		year.setLabel("年");
		// The year wheel is not cyclic, so a parsed year outside the range is clamped to the
		// nearest end by setCurrentItem.
		year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setLabel("月");
		month.setCyclic(true);
		// Calendar months are zero-based, which matches index 0 showing item 1.
		month.setCurrentItem(c.get(Calendar.MONTH));
		day.setLabel("日");
		day.setCyclic(true);
		// This must run before the day is set, because setCurrentItem reads the day adapter's
		// count and that adapter exists only after onChanged.
		onChanged(null, 0, 0);
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		year.setOnWheelChangedListener(this);
		month.setOnWheelChangedListener(this);
	}

	/** 年或月变化时更新日的个数 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Fields are cleared and the date is set to day 1 of the selected month, so
		// getActualMaximum returns that month's length, such as 28 for February of a non-leap
		// year; setAdapter then lowers any larger day index to the last day.
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	/** 所选日期，yyyy-MM-dd */
	public String getTime() {
		return String.format("%d-%02d-%02d", START_YEAR + year.getCurrentItem(), month.getCurrentItem() + 1, day.getCurrentItem() + 1);
	}
}
