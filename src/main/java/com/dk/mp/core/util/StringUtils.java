/*
 * Treats null, the empty string and the literal text null alike as empty; checkEmpty maps all
 * three to "".
 */
package com.dk.mp.core.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 非null、非空、非"null" */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0 && !"null".equals(s);
	}

	/** 空值转为"" */
	public static String checkEmpty(String s) {
		return isNotEmpty(s) ? s : "";
	}
}
