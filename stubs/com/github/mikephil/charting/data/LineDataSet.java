// Stand-in for the chart library, which is not served: the entries of one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {

	private final ArrayList<Entry> yVals;
	private int color = Color.BLACK;
	private float lineWidth = 1f;
	private float circleSize = 3f;
	private boolean drawCircles = true;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	/**
	 * Cubic curves, filling and the highlight colour are ignored here; the library draws with
	 * them.
	 */
	public void setDrawCubic(boolean drawCubic) {
	}

	public void setCubicIntensity(float cubicIntensity) {
	}

	public void setDrawFilled(boolean drawFilled) {
	}

	public void setDrawCircles(boolean drawCircles) {
		this.drawCircles = drawCircles;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setHighLightColor(int highLightColor) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
