/*
 * Puts a title and a URL into its own intent as extras, then runs HttpWebActivity's onCreate; the
 * URL is the stored school_rooturl followed by the welcome path and the intent's schoolId.
 */
package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;

import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

/**
 * 迎新办理：学校服务器上的迎新流程页面
 */
public class WelDoActivity extends HttpWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getStringExtra gives null when schoolId is absent, so the query would end in
		// schoolId=null rather than fail.
		getIntent().putExtra("title", "迎新办理").putExtra("url", new CoreSharedPreferencesHelper(this).getValue("school_rooturl")
				+ "home/homeService/welcome?schoolId=" + getIntent().getStringExtra("schoolId"));
		super.onCreate(savedInstanceState);
	}
}
