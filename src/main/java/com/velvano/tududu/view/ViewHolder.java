/*
 * Pairs a view with a flag recording whether its scale-in animation has started.
 */
package com.velvano.tududu.view;

import android.view.View;

public class ViewHolder {
	 public View view;
	 public boolean isStart;
	 
	 public ViewHolder(View view) {
		this.view=view;
	}
}
