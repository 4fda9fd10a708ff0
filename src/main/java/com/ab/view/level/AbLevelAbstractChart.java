/*
 * Declares the drawing call level charts implement: paint into a canvas rectangle using a supplied
 * paint.
 */
package com.ab.view.level;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public abstract class AbLevelAbstractChart implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void draw(Canvas canvas, int x, int y, int width,
			int height, Paint paint);
}
