package com.velvano.tududu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.StrictMode;

import com.velvano.tududu.base.ConnectionChangeReceiver;
import com.velvano.tududu.service.ServiceDownLoad;

/**
 * The application: keeps the instance, sets the screen width at start and lists the installed
 * packages for the task lists.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Constant.SCREEN_W = getResources().getDisplayMetrics().widthPixels;
		// The installers are opened on file:// addresses, refused on newer systems unless the VM policy allows it.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// Neither broadcast reaches a receiver declared in the manifest any more: both are registered here.
		registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		added.addDataScheme("package");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ServiceDownLoad reads the package name from "package:<name>".
				context.startService(new Intent(context, ServiceDownLoad.class)
						.putExtra("PackageName", intent.getDataString()));
			}
		}, added);
	}

	/** 已安装的应用（包名、版本名），RootNode/record 形式的 XML */
	public String getAppInfo() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RootNode>");
		for (PackageInfo pi : getPackageManager().getInstalledPackages(0)) {
			sb.append("<record><packageName>").append(escape(pi.packageName))
					.append("</packageName><version>").append(escape(pi.versionName))
					.append("</version></record>");
		}
		return sb.append("</RootNode>").toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
