package com.ab.view.level;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A level out of a maximum, drawn as a bar filled to that share of the bounds given.
 */
public class AbLevelChart extends AbLevelAbstractChart {

	private static final long serialVersionUID = 1L;

	private int level;
	private int max;

	public AbLevelChart(int level, int max) {
		this.level = level;
		this.max = max;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		// 背景
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(x, y, x + width, y + height, paint);
		// 等级: level 3 of 10 over 200 px fills 60 px.
		int filled = max > 0 ? width * Math.max(0, Math.min(level, max)) / max : 0;
		paint.setColor(Color.rgb(104, 241, 175));
		canvas.drawRect(x, y, x + filled, y + height, paint);
	}
}
