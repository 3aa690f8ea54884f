/*
 * Base for chat screens; back has the public void (View) shape that a layout's android:onClick
 * attribute can name.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.view.View;

/**
 * 聊天页面的基类
 */
public class BaseActivity extends Activity {

	/** 标题栏的返回 */
	public void back(View view) {
		finish();
	}
}
