package com.dk.mp.core.util;

import java.io.File;

/**
 * 图片和下载文件
 */
public class ImageUtil {
	/** 下载目录：应用的临时目录 */
	public static final String DOWNLOADPATH = System.getProperty("java.io.tmpdir") + File.separator;
}
