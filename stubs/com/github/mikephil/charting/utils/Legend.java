// Stand-in for the chart library, which is not served: the legend's settings, which the stand-in does not draw.
package com.github.mikephil.charting.utils;

public class Legend {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	public void setForm(LegendForm form) {
	}

	public void setTextSize(float textSize) {
	}

	public void setTextColor(int textColor) {
	}

	public void setFormSize(float formSize) {
	}
}
