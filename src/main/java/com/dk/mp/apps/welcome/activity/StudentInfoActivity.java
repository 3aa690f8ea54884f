/*
 * Shows the user saved in preferences as one block in R.id.info, with one labelled line per field.
 */
package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

/**
 * 学生信息：登录时保存的本人资料
 */
public class StudentInfoActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_stuinfo);
		setTitle("学生信息");
		User user = new CoreSharedPreferencesHelper(this).getUserInfo();
		// With no saved user the view keeps its layout text. A null field prints as the word null
		// through string concatenation.
		if (user != null) {
			((TextView) findViewById(R.id.info)).setText("姓名：" + user.getNameUser() + "\n学号：" + user.getIdUser()
					+ "\n电话：" + user.getMobile() + "\n院系：" + user.getXueyuan() + "\n班级：" + user.getBanji()
					+ "\n性别：" + user.getSex() + "\nQQ：" + user.getQq() + "\n微信：" + user.getNb());
		}
	}
}
