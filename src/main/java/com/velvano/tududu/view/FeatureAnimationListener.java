package com.velvano.tududu.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view when a scale-in starts and hides it when a scale-out ends.
 */
public class FeatureAnimationListener implements Animation.AnimationListener {

	private View view;
	private boolean scaleIn;

	public FeatureAnimationListener(View view, boolean scaleIn) {
		this.view = view;
		this.scaleIn = scaleIn;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (scaleIn) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!scaleIn) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
