// Stand-in for the chart library, which is not served: the settings shared by line charts, and
// picking the entry nearest a touch. Settings that it does not draw do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public abstract class BarLineChartBase extends View {

	public enum BorderPosition {
		LEFT, RIGHT, TOP, BOTTOM
	}

	protected boolean startAtZero;
	protected boolean drawYValues;
	protected boolean drawBorder;
	protected int borderColor = Color.GRAY;
	protected boolean invertYAxis;
	protected boolean highlightEnabled;
	protected boolean touchEnabled;
	protected MarkerView markerView;
	/** Index of the touched entry, or -1. */
	protected int highlighted = -1;
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private final Legend legend = new Legend();

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public void setBorderPositions(BorderPosition[] borderPositions) {
	}

	/**
	 * The description is dropped and never drawn, whereas the library draws it on the chart.
	 */
	public void setDescription(String description) {
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setInvertYAxisEnabled(boolean invertYAxis) {
		this.invertYAxis = invertYAxis;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * Dragging, scaling and pinch zoom are not handled here, unlike the library, which pans and
	 * zooms on these gestures.
	 */
	public void setDragEnabled(boolean dragEnabled) {
	}

	public void setScaleEnabled(boolean scaleEnabled) {
	}

	public void setPinchZoom(boolean pinchZoom) {
	}

	public void setMarkerView(MarkerView markerView) {
		this.markerView = markerView;
	}

	public void setHighlightIndicatorEnabled(boolean highlightIndicator) {
	}

	public void setDrawLegend(boolean drawLegend) {
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public Legend getLegend() {
		return legend;
	}

	/** The stand-in does not animate: the chart is drawn in its final state. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	public void animateY(int durationMillis) {
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	public void setScaleMinima(float scaleX, float scaleY) {
	}

	/** Number of points along the x axis. */
	protected abstract int getPointCount();

	/** x position of point i inside the padded width. */
	protected float xPos(int i) {
		int n = getPointCount();
		float left = getPaddingLeft() + 20, right = getWidth() - getPaddingRight() - 20;
		return n <= 1 ? left : left + (right - left) * i / (n - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || !highlightEnabled || getPointCount() == 0) {
			return super.onTouchEvent(event);
		}
		int nearest = 0;
		for (int i = 1; i < getPointCount(); i++) {
			if (Math.abs(xPos(i) - event.getX()) < Math.abs(xPos(nearest) - event.getX())) {
				nearest = i;
			}
		}
		highlighted = nearest;
		invalidate();
		return true;
	}
}
