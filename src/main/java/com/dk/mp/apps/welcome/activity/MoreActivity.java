/*
 * Shows the app_wel_student layout, with no further logic.
 */
package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;

public class MoreActivity extends MyActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_wel_student);
    }
}
