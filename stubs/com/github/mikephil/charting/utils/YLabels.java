// Stand-in for the chart library, which is not served: how the y labels are drawn.
package com.github.mikephil.charting.utils;

public class YLabels {

	private float textSize = 10f;
	private int labelCount = 6;

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}
}
