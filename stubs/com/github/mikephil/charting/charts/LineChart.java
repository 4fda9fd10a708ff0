// Stand-in for the chart library, which is not served: keeps its data and draws it as a line,
// with the marker over the touched point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase {

	private LineData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		highlighted = -1;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	@Override
	protected int getPointCount() {
		return data == null ? 0 : data.getXVals().size();
	}

	private float yPos(float val, float min, float max) {
		float top = getPaddingTop() + 20, bottom = getHeight() - getPaddingBottom() - 30;
		float ratio = max > min ? (val - min) / (max - min) : 0f;
		if (invertYAxis) {
			ratio = 1f - ratio;
		}
		return bottom - (bottom - top) * ratio;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		// Only one data set is drawn, where the library's LineData can hold and draw several.
		LineDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float min = startAtZero ? 0f : Float.MAX_VALUE, max = startAtZero ? 0f : -Float.MAX_VALUE;
		for (Entry e : entries) {
			min = Math.min(min, e.getVal());
			max = Math.max(max, e.getVal());
		}
		// Y labels, grid lines and the legend are never drawn here, though the library draws them
		// from the settings kept in the base class.
		paint.setStyle(Paint.Style.STROKE);
		if (drawBorder) {
			paint.setColor(borderColor);
			paint.setStrokeWidth(1f);
			float bottom = getHeight() - getPaddingBottom() - 30;
			canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, paint);
		}
		paint.setColor(set.getColor());
		paint.setStrokeWidth(set.getLineWidth());
		for (int i = 1; i < entries.size(); i++) {
			Entry a = entries.get(i - 1), b = entries.get(i);
			canvas.drawLine(xPos(a.getXIndex()), yPos(a.getVal(), min, max),
					xPos(b.getXIndex()), yPos(b.getVal(), min, max), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getXLabels().getTextSize());
		for (Entry e : entries) {
			float x = xPos(e.getXIndex()), y = yPos(e.getVal(), min, max);
			if (set.isDrawCirclesEnabled()) {
				canvas.drawCircle(x, y, set.getCircleSize(), paint);
			}
			if (drawYValues) {
				canvas.drawText(String.valueOf(e.getVal()), x, y - set.getCircleSize() - 4, paint);
			}
		}
		int step = getXLabels().getSpaceBetweenLabels() + 1;
		for (int i = 0; i < data.getXVals().size(); i += step) {
			canvas.drawText(data.getXVals().get(i), xPos(i), getHeight() - getPaddingBottom() - 8, paint);
		}
		if (highlighted >= 0 && highlighted < entries.size() && markerView != null) {
			Entry e = entries.get(highlighted);
			markerView.refreshContent(e, 0);
			markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
			canvas.save();
			canvas.translate(xPos(e.getXIndex()) + markerView.getXOffset(),
					yPos(e.getVal(), min, max) + markerView.getYOffset());
			markerView.draw(canvas);
			canvas.restore();
		}
	}
}
