/*
 * Shows the splash screen for about two seconds, then routes to the next screen from saved state.
 * A worker thread sleeps and then calls loading, which picks SchoolActivity by default,
 * LoginActivity when a school root URL was saved, and GuideActivity whenever the stored version
 * code differs from the installed one. Because that last check runs after the others, it overrides
 * both earlier choices. Without network the activity simply finishes.
 */
package com.dk.mp.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.login.LoginActivity;
import com.dk.mp.splash.entity.Version;
import com.dk.mp.welcome.R;

public class SplashActivity extends MyActivity {
	private ProgressBar progressbar;
	private TextView tip;
	private Version version;
	private Context context = this;
	CoreSharedPreferencesHelper h;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 0:
				intent.putExtra("tips", version.getDescVersion());
				intent.putExtra("url", version.getUrlDownload());
				intent.putExtra("type", version.getTypeUpgrade());
				intent.putExtra("versionNum", version.getNameVersion());
				intent.putExtra("from", "1");
				intent.setClass(context, UpGradeActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				tip.setText(R.string.splash_complete);
				progressbar.setVisibility(View.INVISIBLE);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_splash);
		h =  new CoreSharedPreferencesHelper(this);
		progressbar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		tip = (TextView) findViewById(R.id.tip);
		TextView rightTxt = (TextView) findViewById(R.id.rightTxt);
		rightTxt.append(TimeUtils.getNowyear());
		if (DeviceUtil.checkNet(this)) {
			init();
		}else{
			finish();
		}
	}


	public void init(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The sleep keeps the splash visible; an interruption is only printed, and
					// routing still follows.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loading();
			}
		}).start();
	}

	
	private void loading() {
		Intent intent = new Intent(SplashActivity.this, SchoolActivity.class);
		// For example, with a saved school but a stored version code of 3 and an installed code of
		// 4, the login intent built here is replaced by the guide below.
		if(h.getValue("school_rooturl") != null){
			intent = new Intent(SplashActivity.this, LoginActivity.class);
			intent.putExtra("schoolId", h.getValue("school_id"));
		}
		// GuideActivity stores the installed code when its start button is pressed, which makes
		// this comparison match on later launches.
		if (h.getVersion() != DeviceUtil.getVersionCode(this)) {
			intent = new Intent(SplashActivity.this, GuideActivity.class);
		}
		// loading runs on the worker thread, and the activity is finished right after the next
		// screen starts.
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog(context);
			dialog.exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 推送jpush
	 */
	@Override
	protected void onResume() {
		// Lifecycle events are forwarded to the JPush library before the superclass handles them.
		JPushInterface.onResume(context);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(context);
		super.onPause();
	}

}
