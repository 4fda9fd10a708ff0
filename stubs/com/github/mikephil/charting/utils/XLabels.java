// Stand-in for the chart library, which is not served: how the x labels are drawn.
package com.github.mikephil.charting.utils;

public class XLabels {

	public enum XLabelPosition {
		TOP, BOTTOM
	}

	private float textSize = 10f;
	private int spaceBetweenLabels = 1;

	public void setPosition(XLabelPosition position) {
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	/** Labels are drawn at every (space + 1)th point. */
	public void setSpaceBetweenLabels(int spaceBetweenLabels) {
		this.spaceBetweenLabels = spaceBetweenLabels;
	}

	public int getSpaceBetweenLabels() {
		return spaceBetweenLabels;
	}
}
