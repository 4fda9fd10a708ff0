package com.velvano.tududu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose measured size is the width and height set in dp; unset, it measures as usual.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth > 0 && imageHeight > 0) {
			setMeasuredDimension(DensityUtil.dip2px(getContext(), imageWidth),
					DensityUtil.dip2px(getContext(), imageHeight));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
