/*
 * Starts a scale-in animation on each feature view once it rises past a threshold while the page
 * scrolls down, and a scale-out once it drops back below it while scrolling up. The host screen
 * supplies both the views and the threshold, and each holder's isStart flag keeps an animation
 * from restarting on every scroll event.
 */
package com.velvano.tududu.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velvano.tududu.R;
import com.velvano.tududu.app.Chromosphere;

/**
 * Scales the feature views of the Chromosphere screen, passed in as the context, in and out as
 * the page scrolls past them.
 */
public class DefaultOnScrollChangedListener implements
		OnScrollChangedListener {

	private ViewHolder[] mAnimViews;

	@Override
	public void onScrollChanged(Context context, int top, int oldTop) {
		mAnimViews=((Chromosphere) context).getAnimViews();
		for (ViewHolder holder:mAnimViews) {
			float startAnimateTop=((Chromosphere) context).getmStartAnimateTop();
			// This is the view's top relative to the visible top. For example, a view at 900 with
			// a scroll of 600 gives 300, and a threshold of 400 then triggers scale-in.
			int animTop=holder.view.getTop()-top;
			// An unchanged offset (top equal to oldTop) falls into the scale-out branch.
			if (top > oldTop) {
				if (animTop<startAnimateTop) {
					if (!holder.isStart) {
						Animation scaleIn = AnimationUtils.loadAnimation(context, R.anim.feature_anim2scale_in);
						scaleIn.setAnimationListener(new FeatureAnimationListener(holder.view, true));
						holder.view.startAnimation(scaleIn);
						holder.isStart=true;
					}
				}
			}else {
				if (animTop>startAnimateTop) {
					if (holder.isStart) {
						Animation scaleOut=AnimationUtils.loadAnimation(context, R.anim.feature_anim2scale_out);
						scaleOut.setAnimationListener(new FeatureAnimationListener(holder.view,false));
						holder.view.startAnimation(scaleOut);
						holder.isStart=false;
					}
				}
			}
		}
		
	}

}
