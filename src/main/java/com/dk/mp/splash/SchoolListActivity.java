/*
 * Lists the schools of one category in a grid and saves the chosen school before opening login.
 * The category comes from the "type" extra set by SchoolActivity; init fetches the list on a
 * worker thread, and the handler then hides the progress dialog and binds the grid. A tap writes
 * the school's url, id and name to shared preferences, which SplashActivity later reads to skip
 * school selection, and passes the id to LoginActivity.
 */
package com.dk.mp.splash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.login.LoginActivity;
import com.dk.mp.splash.entity.School;
import com.dk.mp.splash.manager.SplashManager;
import com.dk.mp.welcome.R;

import java.util.List;

public class SchoolListActivity extends MyActivity {
	private GridView gridView;
	private List<School> list;
	private String type;
	private CoreSharedPreferencesHelper h;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is hidden before the switch, so it closes whatever message code arrives.
			hideProgressDialog();
			switch (msg.what) {
			case 0:
				gridView.setAdapter(new SchoolAdapter(SchoolListActivity.this, list));
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_school);
		h = new CoreSharedPreferencesHelper(this);
		type = getIntent().getStringExtra("type");
		gridView = (GridView) findViewById(R.id.appgrid);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		init();
		// Position indexes list directly; taps only reach here once the adapter has been bound
		// with that same list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// school_rooturl is the key SplashActivity checks to choose between login and
				// school selection.
				h.setValue("school_rooturl", list.get(position).getUrl());
				h.setValue("school_id", list.get(position).getId());
				h.setValue("school_name", list.get(position).getName());
				Intent intent = new Intent(SchoolListActivity.this,LoginActivity.class);
				intent.putExtra("schoolId", list.get(position).getId());
				Logger.info("[schoolId+++++]"+list.get(position).getId());
				startActivity(intent);
				SchoolListActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Without network nothing is fetched and no progress dialog appears, so the grid stays
		// empty.
		if (DeviceUtil.checkNet(this)) {
			showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					list = SplashManager.getSchool(SchoolListActivity.this, type);
					Logger.info("********************listschool"+String.valueOf(list));
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}
}
