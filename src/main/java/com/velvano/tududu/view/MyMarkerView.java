package com.velvano.tududu.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;
import com.velvano.tududu.R;

/**
 * Marker over the touched point of the earnings chart: shows that entry's value in tvContent.
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		tvContent.setText("" + e.getVal());
	}
}
