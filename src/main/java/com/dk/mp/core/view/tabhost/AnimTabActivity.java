/*
 * TabActivity with a title bar from core_tab, whose tab content fades in over 300 ms on each tab
 * change. Callers add tabs with setIndicator, tagged by their index. They may then call
 * initTabWidth so the tabs present at that point share the width equally.
 */
package com.dk.mp.core.view.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dk.mp.welcome.R;

/**
 * 带标题栏的选项卡页面，切换时内容淡入
 */
public class AnimTabActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_tab);
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(300);
				tabHost.getTabContentView().startAnimation(fade);
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		// core_tab must contain R.id.title, and the layout must already be set, so call this after
		// onCreate.
		super.setTitle(title);
		((TextView) findViewById(R.id.title)).setText(title);
	}

	public void setIndicator(String label, int index, Intent intent) {
		// The tab tag is the index as text, so passing the same index twice gives two tabs with
		// one tag.
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(index)).setIndicator(label).setContent(intent));
	}

	/** 各选项卡等宽 */
	public void initTabWidth() {
		TabWidget tabs = getTabWidget();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			// Zero width with weight 1 gives each tab an equal share; tabs added after this call
			// keep their own width.
			tab.setLayoutParams(new LinearLayout.LayoutParams(0, tab.getLayoutParams().height, 1));
		}
	}
}
