/*
 * Draws an ImageView's bitmap as a circle: the bitmap is scaled to cover the view, centred, and
 * painted through a shader onto a circle whose diameter is the view's shorter side.
 */
package com.velvano.tududu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap cropped to the largest circle that fits.
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A non-bitmap drawable, a missing bitmap or an unmeasured view falls back to plain
		// ImageView drawing.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
				|| getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// A new shader on each draw picks up whatever bitmap is set at that moment.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Scale so the bitmap covers the view, centred.
		float scale = Math.max((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		// The larger ratio covers both sides: a 200x100 bitmap in a 100x100 view takes max(0.5, 1)
		// = 1 and shifts left by (100 - 200) / 2 = -50.
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
				(getHeight() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so a 100x60 view draws a circle of radius 30
		// centred at (50, 30).
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}
