/*
 * Receives drag deltas, fling start points and velocities, and scale factors with their focus
 * point.
 */
package com.velvano.tududu.view.gallery;

public interface OnGestureListener {
	void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scale, float focusX, float focusY);
}
