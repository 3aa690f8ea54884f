/*
 * Starts another installed app through its launcher intent, or shows a short 未安装该应用 toast when the
 * package has none.
 */
package com.dk.mp.core.app;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 打开手机上安装的应用
 */
public class ApkManager {

	public static void startApkActivity(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show();
		} else {
			context.startActivity(intent);
		}
	}
}
