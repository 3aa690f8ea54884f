/*
 * Loads the user named by the idUser extra on a background thread and fills the name, info, email
 * and mobile views through handler message 0. Tapping 保存 in the title bar copies the trimmed email
 * and mobile into the same User object and saves it on another thread. Message 1 then carries the
 * returned text, where null means success. The handler hides the progress dialog shown before each
 * thread.
 */
package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.login.UserManager;

/**
 * 个人信息：显示服务器上的资料，可修改邮箱和手机
 */
public class UserActivity extends MyActivity {
	private TextView name, info;
	private EditText email, mobile;
	private User user;
	/**
	 * Created while the activity is built, so messages are handled on the main thread where views
	 * may be touched. what 0 means the load finished; what 1 means the save finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			case 0:
				// A null user means the load failed, so only the server-error toast appears and
				// the fields keep their layout text.
				if (user == null) {
					showServerError();
				} else {
					name.setText(user.getNameUser());
					// City goes through checkEmpty, so null or "null" shows as an empty last line.
					info.setText(user.getIdUser() + "\n" + user.getXueyuan() + " " + user.getZhuanye() + "\n"
							+ user.getBanji() + "\n" + StringUtils.checkEmpty(user.getCity()));
					email.setText(user.getEmail());
					mobile.setText(user.getMobile());
				}
				break;
			case 1:
				// A non-null result from modifyUser is shown as is; null shows 修改成功.
				showMessage(msg.obj == null ? "修改成功" : (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_user);
		setTitle("个人信息");
		setRightText("保存");
		name = (TextView) findViewById(R.id.name);
		info = (TextView) findViewById(R.id.info);
		email = (EditText) findViewById(R.id.email);
		mobile = (EditText) findViewById(R.id.mobile);
		final String idUser = getIntent().getStringExtra("idUser");
		showProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				// Written here and read on the main thread after message 0 arrives.
				user = UserManager.getUser(UserActivity.this, idUser);
				handler.sendEmptyMessage(0);
			}
		}).start();
		findViewById(R.id.right_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the load finishes, or after it failed, a tap does nothing.
				if (user != null) {
					user.setEmail(email.getText().toString().trim());
					user.setMobile(mobile.getText().toString().trim());
					showProgressDialog(UserActivity.this);
					new Thread(new Runnable() {
						public void run() {
							handler.obtainMessage(1, UserManager.modifyUser(UserActivity.this, user)).sendToTarget();
						}
					}).start();
				}
			}
		});
	}
}
