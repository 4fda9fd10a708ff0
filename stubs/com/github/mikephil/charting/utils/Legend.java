// Stand-in for the chart library, which is not served: the legend's settings.
package com.github.mikephil.charting.utils;

public class Legend {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private LegendForm form = LegendForm.SQUARE;
	private float textSize = 9f;
	private int textColor;
	private float formSize = 8f;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}
}
