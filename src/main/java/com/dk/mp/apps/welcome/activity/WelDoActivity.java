package com.dk.mp.apps.welcome.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;

/**
 * 迎新办理：学校服务器上的迎新流程页面
 */
public class WelDoActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web);
		setTitle("迎新办理");
		WebView web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(new CoreSharedPreferencesHelper(this).getValue("school_rooturl") + "home/homeService/welcome?schoolId="
				+ getIntent().getStringExtra("schoolId"));
	}
}
