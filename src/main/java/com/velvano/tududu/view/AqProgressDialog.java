package com.velvano.tududu.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a request runs.
 */
public class AqProgressDialog extends ProgressDialog {

	public AqProgressDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
	}
}
