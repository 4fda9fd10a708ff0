/*
 * Shows a dialog with close, download and login buttons and forwards each click to one listener,
 * which tells the buttons apart by the view it receives. Only the three-argument constructor sets
 * that listener, so with the one-argument constructor clicks do nothing.
 */
package com.velvano.tududu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvano.tududu.R;

public class DialogDownLoad extends Dialog  implements android.view.View.OnClickListener {
	Button dialog_btn_close;
	Button dialog_btn_download;
	Button dialog_btn_login;
	Context context;
	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
	private LeaveMyDialogListener listener;

	public DialogDownLoad(Context context) {
		super(context);
		this.context = context;
	}

	public DialogDownLoad(Context context, int theme,
			LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain all three button ids, or findViewById returns null and the
		// setOnClickListener calls below throw.
		setContentView(R.layout.dialog_download);
		dialog_btn_close=(Button) findViewById(R.id.dialog_close);
		dialog_btn_download=(Button) findViewById(R.id.dialog_download);
		dialog_btn_login=(Button) findViewById(R.id.dialog_login);
		dialog_btn_close.setOnClickListener(this);
		dialog_btn_download.setOnClickListener(this);
		dialog_btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onClick(v);	
	}
}
