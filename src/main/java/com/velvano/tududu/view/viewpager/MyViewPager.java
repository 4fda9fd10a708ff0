package com.velvano.tududu.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that reports drags to an OnMoveListener and can stretch its page-change scroll.
 */
public class MyViewPager extends ViewPager {

	private OnMoveListener onMoveListener;
	private double scrollFactor = 1.0;

	public MyViewPager(Context context) {
		super(context);
		setScroller();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	public void setOnMoveListener(OnMoveListener onMoveListener) {
		this.onMoveListener = onMoveListener;
	}

	/** A factor of 5.0 makes a page change take five times as long. */
	public void setScrollDurationFactor(double scrollFactor) {
		this.scrollFactor = scrollFactor;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (onMoveListener != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				onMoveListener.onStart();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				onMoveListener.onMove();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** ViewPager keeps its Scroller private; a scaling one is put in its place. */
	private void setScroller() {
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller.set(this, new ScaledScroller(getContext(), (Interpolator) interpolator.get(null)));
		} catch (Exception e) {
			// Without the field the pager keeps its own scroll speed.
		}
	}

	private class ScaledScroller extends Scroller {
		ScaledScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}

	/**
	 * Told when a drag on the pager starts and while it moves.
	 */
	public interface OnMoveListener {
		public void onStart();

		public void onMove();
	}
}
