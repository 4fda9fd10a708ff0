// Stand-in for the chart library, which is not served: the entries of one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {

	private final ArrayList<Entry> yVals;
	private final String label;
	private int color = Color.BLACK;
	private int highLightColor = Color.RED;
	private float lineWidth = 1f;
	private float circleSize = 3f;
	private boolean drawCircles = true;
	private boolean drawFilled;
	private boolean drawCubic;
	private float cubicIntensity;

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public void setDrawCubic(boolean drawCubic) {
		this.drawCubic = drawCubic;
	}

	public void setCubicIntensity(float cubicIntensity) {
		this.cubicIntensity = cubicIntensity;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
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
		this.highLightColor = highLightColor;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
