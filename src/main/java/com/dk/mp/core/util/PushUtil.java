/*
 * Checks push tags and aliases against one pattern and reports connectivity through DeviceUtil.
 */
package com.dk.mp.core.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 推送工具
 */
public class PushUtil {
	/** 标签和别名：字母、数字、下划线、汉字及@!#$&*+=.| */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA5\\w@!#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		// An empty string fails, because the pattern needs at least one character.
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return DeviceUtil.checkNet(context);
	}
}
