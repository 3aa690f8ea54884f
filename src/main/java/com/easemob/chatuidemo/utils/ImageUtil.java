/*
 * Maps a name to a drawable resource of the app's own package.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chatuidemo.R;

/**
 * 圈子图标
 */
public class ImageUtil {

	/** 按名称取drawable，没有时用默认图标 */
	public static int getResource(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name, which selects the default circle
		// icon.
		return id == 0 ? R.drawable.circle_default : id;
	}
}
