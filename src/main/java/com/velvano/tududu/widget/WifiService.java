/*
 * Resumes all downloads in AppConstants.mapTask that report isPaused, skipping active ones. It
 * then stops straight away, since the resumed tasks carry on by themselves and the service has
 * nothing left to do.
 */
package com.velvano.tududu.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvano.tududu.down.AppConstants;
import com.velvano.tududu.down.Async;

/**
 * Started by ConnectionChangeReceiver on Wi-Fi: resumes every paused download, then stops.
 */
public class WifiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (Async task : AppConstants.mapTask.values()) {
			if (task.isPaused()) {
				task.continued();
			}
		}
		stopSelf();
		return START_NOT_STICKY;
	}
}
