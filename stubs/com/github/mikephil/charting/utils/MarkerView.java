// Stand-in for the chart library, which is not served: the view drawn over a touched point.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

	private float xOffset;
	private float yOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/** Where the marker sits relative to the touched point, in px. */
	public void setOffsets(float xOffset, float yOffset) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}

	/** Called with the touched entry before the marker is drawn. */
	public abstract void refreshContent(Entry e, int dataSetIndex);
}
