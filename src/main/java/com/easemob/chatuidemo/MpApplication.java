/*
 * Application subclass that exposes itself through a static instance set in onCreate, so
 * getInstance returns null before then. It also holds the chat user name, password and login flag.
 */
package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 应用：保存聊天账号和登录状态
 */
public class MpApplication extends Application {
	private static MpApplication instance;
	private String userName;
	private String password;
	private boolean login;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MpApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/** 退出聊天 */
	public void logout(EMCallBack callback) {
		// The flag is cleared before the SDK logout starts, whatever the outcome; the callback
		// receives the result.
		login = false;
		EMChatManager.getInstance().logout(callback);
	}
}
