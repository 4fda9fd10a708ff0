/*
 * Adds a centred 80 dp row for each string in the search_hot array to the layout inside the scroll
 * view, and wraps each row in a ViewHolder. Every scroll change is forwarded, with the new and old
 * vertical offsets and the activity itself, to a DefaultOnScrollChangedListener. The two public
 * getters expose the rows and the 300 dp threshold to whoever is handed the activity.
 */
package com.velvano.tududu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvano.tududu.R;
import com.velvano.tududu.view.DefaultOnScrollChangedListener;
import com.velvano.tududu.view.DensityUtil;
import com.velvano.tududu.view.OnScrollChangedListener;
import com.velvano.tududu.view.ViewHolder;

/**
 * The hot-search words, one row each; rows scale in and out as they cross mStartAnimateTop while
 * the list scrolls.
 */
public class Chromosphere extends Activity {

	private ViewHolder[] mAnimViews;
	private float mStartAnimateTop;
	private OnScrollChangedListener scrollListener = new DefaultOnScrollChangedListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chromosphere_layout);
		// The threshold is computed once, at creation, as dip2px of 300.
		mStartAnimateTop = DensityUtil.dip2px(this, 300);
		LinearLayout rows = (LinearLayout) findViewById(R.id.linearlayout);
		String[] words = getResources().getStringArray(R.array.search_hot);
		// There is one slot per word in array order, so index i always holds the row for words[i].
		mAnimViews = new ViewHolder[words.length];
		for (int i = 0; i < words.length; i++) {
			TextView row = new TextView(this);
			row.setText(words[i]);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(18);
			row.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 80)));
			rows.addView(row);
			mAnimViews[i] = new ViewHolder(row);
		}
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// View.setOnScrollChangeListener exists only from API level 23, so this activity needs at
		// least that level.
		scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
					int oldScrollY) {
				// Only the vertical offsets are passed on; horizontal scrolling is ignored.
				scrollListener.onScrollChanged(Chromosphere.this, scrollY, oldScrollY);
			}
		});
	}

	public ViewHolder[] getAnimViews() {
		return mAnimViews;
	}

	public float getmStartAnimateTop() {
		return mStartAnimateTop;
	}
}
