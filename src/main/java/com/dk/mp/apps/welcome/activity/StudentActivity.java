/*
 * Shows the app_students layout under the title "同学圈", with no further logic.
 */
package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;

public class StudentActivity extends MyActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_students);
		setTitle("同学圈");
    }
}
