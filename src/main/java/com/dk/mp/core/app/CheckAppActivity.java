/*
 * Puts a web page behind the saved login password. On ok it compares the entry with the stored
 * password; on a match it opens HttpWebActivity with the same title and url extras and finishes
 * itself.
 */
package com.dk.mp.core.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

/**
 * 加锁的应用：输入登录密码后打开
 */
public class CheckAppActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_check);
		setTitle(getIntent().getStringExtra("title"));
		final EditText psw = (EditText) findViewById(R.id.psw);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] user = new CoreSharedPreferencesHelper(CheckAppActivity.this).getUser();
				// user[1] is compared exactly, without trimming. Having no saved user counts as a
				// wrong password.
				if (user != null && user[1].equals(psw.getText().toString())) {
					Intent intent = new Intent(CheckAppActivity.this, HttpWebActivity.class);
					intent.putExtra("title", getIntent().getStringExtra("title"));
					intent.putExtra("url", getIntent().getStringExtra("url"));
					startActivity(intent);
					// Finishing removes this screen from the back stack, so back leads past it.
					finish();
				} else {
					showMessage("密码错误");
				}
			}
		});
	}
}
