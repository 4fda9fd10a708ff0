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
	public void onScrollChanged(Context mContext, int top, int oldTop) {
		mAnimViews=((Chromosphere) mContext).getAnimViews();
		for (ViewHolder holder:mAnimViews) {
			float mStartAnimateTop=((Chromosphere) mContext).getmStartAnimateTop();
			int animTop=holder.view.getTop()-top;
			// When top grows, views above the threshold scale in; otherwise, including an
			// unchanged top, views below it scale out. isStart makes each animation play once per
			// crossing.
			if (top > oldTop) {
				if (animTop<mStartAnimateTop) {
					if (!holder.isStart) {
						Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.feature_anim2scale_in);
						anim1.setAnimationListener(new FeatureAnimationListener(holder.view, true));
						holder.view.startAnimation(anim1);
						holder.isStart=true;
					}
				}
			}else {
				if (animTop>mStartAnimateTop) {
					if (holder.isStart) {
						Animation anim2=AnimationUtils.loadAnimation(mContext, R.anim.feature_anim2scale_out);
						anim2.setAnimationListener(new FeatureAnimationListener(holder.view,false));
						holder.view.startAnimation(anim2);
						holder.isStart=false;
					}
				}
			}
		}
		
	}

}
