/*
 * Shows a level chart as a View, having it paint the view's full measured area from the top-left
 * corner on every draw pass.
 */
package com.ab.view.level;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class AbLevelView extends View {

	private Context mContext;
	//图形相关
	private AbLevelChart mAbLevelChart;
	//手机屏幕宽度
	private int screenWidth;
	//手机屏幕高度
	private int screenHeight;
	private Paint mPaint;

	public AbLevelView(Context context,AbLevelAbstractChart chart) {
		super(context);
		mContext = context;
		// The cast makes any chart other than an AbLevelChart fail here with ClassCastException.
		mAbLevelChart= (AbLevelChart) chart;
		mPaint=new Paint();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		screenWidth = this.getMeasuredWidth();
		screenHeight = this.getMeasuredHeight();
		mAbLevelChart.draw(canvas, 0, 0, screenWidth, screenHeight,mPaint);
	}

}
