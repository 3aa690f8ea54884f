/*
 * Builds a titleless Dialog from R.layout.core_alert with a title, a message and ok/cancel
 * buttons. Each button dismisses the dialog before calling its listener. exitApp uses it to
 * confirm before finishing every activity of the same affinity.
 */
package com.dk.mp.core.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dk.mp.welcome.R;

/**
 * 确认对话框
 */
public class AlertDialog {
	private Context context;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public void show(String title, String msg, View.OnClickListener ok) {
		show(title, msg, ok, null);
	}

	public void show(String title, String msg, final View.OnClickListener ok, final View.OnClickListener cancel) {
		// A new dialog is made on every call; no reference is kept after show.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.core_alert);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.msg)).setText(msg);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ok is called without a null check, while cancel may be null.
				ok.onClick(v);
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancel != null) {
					cancel.onClick(v);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 退出程序
	 */
	public void exitApp() {
		// The context must be an Activity, because the ok action casts it.
		show(context.getString(R.string.tip), context.getString(R.string.exit_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finishAffinity();
			}
		});
	}
}
