/*
 * Shared activity behaviour. setTitle fills an optional R.id.title view and wires an optional
 * R.id.back to finish(). At most one progress dialog is tracked at a time, and messages appear as
 * short toasts.
 */
package com.dk.mp.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.welcome.R;

/**
 * 基础Activity：标题栏、进度框和提示
 */
public class MyActivity extends Activity {
	/**
	 * The dialog currently shown by this activity, or null when none is open.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Both views are looked up in the current content view, so call this after setContentView;
	 * either view may be absent.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView titleView = (TextView) findViewById(R.id.title);
		if (titleView != null) {
			titleView.setText(title);
		}
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	/**
	 * The layout must contain R.id.right_txt, or setText fails on null.
	 */
	public void setRightText(String text) {
		TextView right = (TextView) findViewById(R.id.right_txt);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, "请稍候...");
	}

	/**
	 * Any open dialog is closed first, so repeated calls do not stack dialogs.
	 */
	public void showProgressDialog(Context context, String msg) {
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, null, msg);
	}

	/**
	 * Does nothing when no dialog is open.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int msgId) {
		showMessage(getReString(msgId));
	}

	public String getReString(int id) {
		return getResources().getString(id);
	}

	/**
	 * Shows the server_fail string resource as a short toast.
	 */
	public void showServerError() {
		showMessage(R.string.server_fail);
	}
}
