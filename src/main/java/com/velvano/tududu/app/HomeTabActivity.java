/*
 * Registers itself with AppManager so that exitApp can finish it, then adds five tabs in a fixed
 * order. Each tab hosts its screen through an Intent.
 */
package com.velvano.tududu.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.velvano.tududu.AppManager;
import com.velvano.tududu.R;

/**
 * The home screen: one tab for each of the five main screens.
 */
public class HomeTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tab_view);
		// Registration happens on every creation, so a recreated activity is pushed onto
		// AppManager's stack again.
		AppManager.getAppManager().addActivity(this);
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.main_tab_index, XiangZhuan.class);
		addTab(tabHost, R.string.main_tab_game, RecommendActivity.class);
		addTab(tabHost, R.string.main_tab_soft, AppDownLoad.class);
		addTab(tabHost, R.string.main_tab_paihang, PaiHangBang.class);
		addTab(tabHost, R.string.main_tab_bank, ManagerActivity.class);
	}

	private void addTab(TabHost tabHost, int label, Class<?> screen) {
		// The same localised text serves as both the tab tag and its indicator.
		String text = getString(label);
		tabHost.addTab(tabHost.newTabSpec(text).setIndicator(text)
				.setContent(new Intent(this, screen)));
	}
}
