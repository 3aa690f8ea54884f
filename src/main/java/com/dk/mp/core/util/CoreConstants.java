package com.dk.mp.core.util;

/**
 * 常量
 */
public class CoreConstants {
	/** 应用下载二维码图片 */
	public static final String APKIMAGE = ImageUtil.DOWNLOADPATH + "apkimage.png";
}
