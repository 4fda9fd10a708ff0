/*
 * Callback that receives the context plus the new and previous vertical scroll offsets.
 */
package com.velvano.tududu.view;

import android.content.Context;

public interface OnScrollChangedListener {

	public void onScrollChanged(Context context, int top,int oldTop);

}
