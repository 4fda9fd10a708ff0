// Stand-in for the chart library, which is not served: the y labels' settings, which the stand-in does not draw.
package com.github.mikephil.charting.utils;

public class YLabels {

	public void setTextSize(float textSize) {
	}

	public void setLabelCount(int labelCount) {
	}
}
