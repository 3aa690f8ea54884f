/*
 * The settings screen links to user info, update checking, cache clearing, about, feedback and
 * logout. onCreate reads the idUser extra and the stored user, then posts message 1 so the handler
 * fills in the name. Logout runs on a worker thread that records its outcome in loginoutOk and
 * then posts message 0. On message 0 the handler either goes to the school screen or reports
 * failure. The flag is the state shared between those two threads, and it is always written before
 * the message is sent.
 */
package com.dk.mp.apps.welcome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.login.UserManager;
import com.easemob.chatuidemo.MpApplication;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetActivity extends MyActivity implements View.OnClickListener {
	private LinearLayout up, user, feedback, about, logout, clear;
	private Context mContext;
	private User users;
	private TextView uname;
	/**
	 * Set by the logout thread and read only after that thread posts message 0.
	 */
	private boolean loginoutOk = false;
	private CoreSharedPreferencesHelper prefsHelper;
	private ImageView photo;
	/**
	 * Copied from the launching intent and forwarded unchanged to UserActivity; it is null if the
	 * extra is absent.
	 */
	private String idUser = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setting);
		setTitle("设置");
		idUser = getIntent().getStringExtra("idUser");
		mContext = this;
		findView();
		prefsHelper = new CoreSharedPreferencesHelper(this);
		users = prefsHelper.getUserInfo();
		// The name is shown through the handler; if no stored user exists, the name view keeps its
		// layout text.
		handler.sendEmptyMessage(1);
	}

	private void findView() {
		user = (LinearLayout) findViewById(R.id.user);
		about = (LinearLayout) findViewById(R.id.about);
		up = (LinearLayout) findViewById(R.id.up);
		feedback = (LinearLayout) findViewById(R.id.backs);
		clear = (LinearLayout) findViewById(R.id.clear);
		logout = (LinearLayout) findViewById(R.id.cancles);
		uname = (TextView) findViewById(R.id.uname);
		photo = (ImageView) findViewById(R.id.uphotos);
		user.setOnClickListener(this);
		about.setOnClickListener(this);
		up.setOnClickListener(this);
		feedback.setOnClickListener(this);
		clear.setOnClickListener(this);
		logout.setOnClickListener(this);
	}


	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, including message 1, which is sent when no progress dialog
			// is open.
			hideProgressDialog();
			switch (msg.what) {
			case 0:
				if (loginoutOk) {
					toHome();
				} else {
					MsgDialog.show(SetActivity.this, "注销失败");
				}
				break;
			case 1:
				if(users != null) {
					uname.setText(StringUtils.checkEmpty(users.getNameUser()));
				}
				break;
				default:
					break;
			}
		};
	};

	private void toHome() {
		// The refresh broadcast goes out first; the school screen is then opened by class name
		// string with from=main, and finish removes settings from the back stack.
		BroadcastUtil.sendBroadcast(mContext, "action.refreshCount");
		Intent intent = new Intent();
		intent.putExtra("from", "main");
		intent.setClassName(this, "com.dk.mp.splash.SchoolActivity");
		startActivity(intent);
		finish();
	}
	
	public void onClick(View v) {
		if (v == user) {
			Intent intent = new Intent();
			intent.setClass(this, UserActivity.class);
			intent.putExtra("idUser", idUser);
			startActivity(intent);
		} else if (v == up) {
			//检测更新升级
			if (DeviceUtil.checkNet(this)) {
				// Auto popup is turned off so the listener decides what to show: status 0 opens
				// the update dialog, status 1 and status 3 show toasts, and other statuses are
				// ignored.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
								break;
							case 1: // has no update
								Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
								break;
							case 3: // time out
								Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
						}
					}
				});
				UmengUpdateAgent.update(this);
			}
		} else if (v == clear) {
			// The message is shown without checking the result of delete.
			FileUtil.delete(0);
			showMessage("已经没有缓存了哦！");
		} else if (v == about) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (v == feedback) {
			startActivity(new Intent(this, FedBackActivity.class));
		} else if (v == logout) {
			if (DeviceUtil.checkNet(this)) {
				showProgressDialog(this);
				new Thread(new Runnable() {
					public void run() {
						// The steps run in order: the server logout result, then the chat logout,
						// then the GET to /logout. The last two run whether or not the first
						// succeeded.
						loginoutOk = UserManager.loginOut(SetActivity.this);
						MpApplication.getInstance().logout(null);
						HttpClientUtil.httpGet(mContext, "/logout");
						if (loginoutOk) {
							// 清除SharedPreferences存储的用户数据
							// Stored user data is cleared only after a successful loginOut.
							prefsHelper.cleanUser();
						}
						// Sent only after every step has finished, so the handler sees the final
						// loginoutOk value.
						handler.sendEmptyMessage(0);
					};
				}).start();
			}
		}
	}
}
