/*
 * Formats the current date as yyyy-MM-dd and the current year as text, both in the device's
 * default time zone.
 */
package com.dk.mp.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 今天，yyyy-MM-dd */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 今年 */
	public static String getNowyear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}
}
