/*
 * Shows a system alert with the message and a 确定 button that only closes it.
 */
package com.dk.mp.core.activity.dialog;

import android.content.Context;

/**
 * 提示对话框
 */
public class MsgDialog {

	public static void show(Context context, String msg) {
		new android.app.AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
