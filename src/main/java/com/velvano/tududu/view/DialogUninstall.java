/*
 * Shows one task's logo, name, version, introduction and reward from fields set by setIndex, which
 * onStart reads each time the dialog is shown. Confirming a task with label "2" passes its index
 * to the listener. Confirming any other task starts an Async download to an .apk on external
 * storage, and when Async reports 100 the package installer is opened on that file. Either button
 * dismisses the dialog.
 */
package com.velvano.tududu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvano.tududu.R;
import com.velvano.tududu.down.Async;
import com.velvano.tududu.down.DownloadListener;
import com.velvano.tududu.util.AsyncLoader;

import java.io.File;
import java.util.HashMap;

/**
 * The task dialog. A task with label "2" is handed in through the listener; any other task's app
 * is downloaded from its address and then offered to the package installer.
 */
public class DialogUninstall extends Dialog implements View.OnClickListener {

	private Context context;
	private LeaveMyDialogListener listener;
	private int index;
	private String label, logo, downloadUrl, introduce, integral, name, appackage, version;

	public DialogUninstall(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_uninstall);
		findViewById(R.id.btn_uninstall_ok).setOnClickListener(this);
		findViewById(R.id.btn_uninstall_cancel).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fields are read here, so setIndex must be called before show, and a later setIndex
		// shows on the next showing.
		new AsyncLoader(context).displayImage(logo, (ImageView) findViewById(R.id.iv_logo));
		((TextView) findViewById(R.id.tv_app_name)).setText(name);
		((TextView) findViewById(R.id.tv_app_version)).setText(version);
		((TextView) findViewById(R.id.introduce)).setText(introduce);
		((TextView) findViewById(R.id.integral)).setText("+" + integral + "元");
		((Button) findViewById(R.id.btn_uninstall_ok)).setText("2".equals(label) ? "交任务" : "下载");
	}

	/**
	 * Fills the dialog with one task; appackage is the package name of the task's app.
	 */
	public void setIndex(int index, String label, String logo, String downloadUrl, String introduce,
			String integral, String name, String appackage, String version) {
		this.index = index;
		this.label = label;
		this.logo = logo;
		this.downloadUrl = downloadUrl;
		this.introduce = introduce;
		this.integral = integral;
		this.name = name;
		this.appackage = appackage;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_uninstall_ok) {
			if ("2".equals(label)) {
				// The index passed on is the one stored by setIndex.
				listener.requsetmoney(index);
			} else {
				download();
			}
		}
		// Dismissal follows either button; a started download keeps running on its own thread
		// after the dialog closes.
		dismiss();
	}

	private void download() {
		// The file is named after the package, e.g. package a.b goes to anzi/appdownload/a.b.apk;
		// mkdirs does nothing when the folder exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "anzi/appdownload");
		dir.mkdirs();
		final File apk = new File(dir, appackage + ".apk");
		// The keys are the ones Async reads: url keys its task registry and database row, together
		// with name; appId is not set, so the row stores null for it.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("name", name);
		dataMap.put("logourl", logo);
		dataMap.put("url", downloadUrl);
		// Async already delivers onDownload on the main thread; posting again only defers the
		// install to a later turn of the main loop.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Async(context, dataMap, apk.getAbsolutePath(), new DownloadListener() {
			@Override
			public void onDownload(int percent) {
				// Lower percents are ignored; Async reports 100 only after the whole file is
				// saved.
				if (percent >= 100) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							install(apk);
						}
					});
				}
			}
		}).execute();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file URI, opened with the APK MIME type.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Told to hand in the task at the given index.
	 */
	public interface LeaveMyDialogListener {
		/**
		 * Called on the main thread from onClick, just before the dialog is dismissed.
		 */
		public void requsetmoney(int index);
	}
}
