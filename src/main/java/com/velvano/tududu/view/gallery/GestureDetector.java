/*
 * Touch handler that reports gestures to a registered listener and says whether a scale is in
 * progress.
 */
package com.velvano.tududu.view.gallery;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);
	boolean isScaling();
	void setOnGestureListener(OnGestureListener listener);
}
