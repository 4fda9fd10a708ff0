package com.quasarix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quasarix.core.util.Logger;

/**
 * SDK 入口: setChannel then init. Each screen-on broadcast after init runs a ScreenOnDelayTask on
 * its own thread, which refreshes, reports and then sends message 1 to handler.
 */
public final class YSdk {

	private static YSdk instance;

	private String channel;
	private boolean initialised;

	/** Main-thread handler; message 1 means a report was sent. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Logger.log("report sent, channel " + channel);
			}
		}
	};

	private YSdk() {
	}

	public static synchronized YSdk getInstance() {
		if (instance == null) {
			instance = new YSdk();
		}
		return instance;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Registers the screen-on receiver once; later calls change nothing.
	 */
	public synchronized void init(Context context) {
		if (initialised) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		BroadcastReceiver screenOn = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					new Thread(new ScreenOnDelayTask(new SdkHolder(YSdk.this), appContext)).start();
				}
			}
		};
		appContext.registerReceiver(screenOn, new IntentFilter(Intent.ACTION_SCREEN_ON));
		initialised = true;
	}

	public void refresh() {
		Logger.log("refresh, channel " + channel);
	}

	/**
	 * Initialised, with a channel, and a network connected.
	 */
	static boolean canReport(YSdk sdk, Context context) {
		if (sdk == null || !sdk.initialised || TextUtils.isEmpty(sdk.channel)) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
