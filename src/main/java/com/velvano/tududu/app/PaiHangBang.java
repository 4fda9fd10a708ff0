/*
 * Builds four fragments in a fixed order, two from HotFragment1 and then two from HotFragment,
 * each created with 10 or 11. It hands them to the pager through MyFragmentPagerAdapter and the
 * support fragment manager.
 */
package com.velvano.tududu.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velvano.tududu.R;
import com.velvano.tududu.adpater.MyFragmentPagerAdapter;
import com.velvano.tududu.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rankings and earnings: the month and total rankings, then the two earnings pages.
 */
public class PaiHangBang extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paihangbang);
		List<Fragment> fragments = new ArrayList<Fragment>();
		// List order is page order: index 0 is HotFragment1 with 10 and index 3 is HotFragment
		// with 11.
		fragments.add(HotFragment1.newInstance(10));
		fragments.add(HotFragment1.newInstance(11));
		fragments.add(HotFragment.newInstance(10));
		fragments.add(HotFragment.newInstance(11));
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
	}
}
