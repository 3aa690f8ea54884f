/*
 * Builds the school-selection screen as a tab host with one tab per school category, each tab
 * hosting a SchoolListActivity. init fills the category list on a worker thread and then signals
 * the handler, which creates the tabs on the main thread. The tab index becomes the "type" extra
 * that SchoolListActivity uses when fetching schools.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.view.tabhost.AnimTabActivity;
import com.dk.mp.welcome.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends AnimTabActivity {
	private Button back;
	private List<String>types;
	/**
	 * Any message builds the tabs, so it must arrive only after types is filled; tab widths are
	 * set once, after every tab exists.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			for(int i=0;i<types.size();i++){
				Intent intentTab = new Intent(SchoolActivity.this,SchoolListActivity.class);
				intentTab.putExtra("type", i+"");
		        setIndicator(types.get(i), i, intentTab);
			}
			initTabWidth();
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择学校");
		back = (Button) findViewById(R.id.back);
		// The title bar's back button is hidden; the hardware back key goes through onKeyDown to
		// the exit dialog.
		back.setVisibility(View.INVISIBLE);
		init();
	}

	/**
	 * 初始化
	 */
	public void init(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				types = new ArrayList<String>();
				// List order sets the tab index, so the first category is passed as type "0" and
				// the second as "1".
				types.add("本科院校");
				types.add("高职院校");
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog(this);
			dialog.exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
