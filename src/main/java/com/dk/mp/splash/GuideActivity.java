/*
 * Shows the guide screen while a worker thread checks for a newer app version, then either hands
 * off to the upgrade screen or reveals the start button. runTask reports back through handler
 * messages: 0 opens UpGradeActivity with the version details, 1 swaps the progress bar for the
 * start button, and 2 shows a server error. The worker fills the version field before it sends
 * message 0, which is what lets the handler read it. Pressing start stores the installed version
 * code and moves on to school selection.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.splash.entity.Version;
import com.dk.mp.splash.manager.SplashManager;
import com.dk.mp.splash.widget.MyScrollLayout;
import com.dk.mp.welcome.R;

public class GuideActivity extends MyActivity{
	
	private ProgressBar progressbar;
	private TextView tip;
	private Button startBtn;
	private MyScrollLayout scrollLayout;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				// The from value "1" makes the upgrade screen's cancel and back keys open the exit
				// dialog instead of only closing that screen.
				intent.putExtra("tips", version.getDescVersion());
				intent.putExtra("url", version.getUrlDownload());
				intent.putExtra("type", version.getTypeUpgrade());
				intent.putExtra("versionNum", version.getNameVersion());
				intent.putExtra("from", "1");
				intent.setClass(GuideActivity.this, UpGradeActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				startBtn.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.INVISIBLE);
				tip.setText(R.string.guide_inited);
				tip.setVisibility(View.INVISIBLE);
				break;
			case 2:
				showServerError();
				break;
			}
		}
	};
	private Version version;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_guide);
		initView();
		// Without network the version check never runs and the user is offered system settings;
		// both dialog buttons close this screen.
		if(DeviceUtil.checkNet(this)){
			runTask();
		}else{
			openNetWork();
		}
	}
	
	/** 
	 * 没有联网，未连接状态
	 */
	public void openNetWork(){
		AlertDialog alertDialog = new AlertDialog(GuideActivity.this);
		alertDialog.show(getResources().getString(R.string.tip), getResources().getString(R.string.guide_netsetting), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));  
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(GuideActivity.this);
			// SplashActivity compares this stored value with the installed version code, so
			// recording it here keeps later launches from routing back to this guide.
			helper.setVersion(DeviceUtil.getVersionCode(GuideActivity.this));
			Intent intent = new Intent(GuideActivity.this, SchoolActivity.class);
			intent.putExtra("from", "main");
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 线程
	 */
	public void runTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SplashManager sm = new SplashManager();
				// A null result is handled the same as no upgrade being needed, so the guide still
				// enables its start button.
				version = sm.checkVersion(GuideActivity.this);
				if (version != null) {
					if (version.needUpgrade()) {
						handler.sendEmptyMessage(0);
					} else {
						loading(sm);
					}
				} else {
					loading(sm);
				}
			}
		}).start();
	}
	
	private void loading(SplashManager sm) {
		CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(GuideActivity.this);
		// Today's date is stored under init_time before message 1 enables the start button.
		helper.setValue("init_time", TimeUtils.getToday());
		handler.sendEmptyMessage(1);
	}

	private void initView() {
		scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		scrollLayout.setmOrientation(0);
		progressbar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		tip = (TextView) findViewById(R.id.tip);
		startBtn = (Button) findViewById(R.id.btn);
		startBtn.setOnClickListener(onClick);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the exit dialog, so it never just closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog(this);
			dialog.exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
