/*
 * Downloads an update package and hands it to the system installer. onStartCommand reads the
 * extras, fixes the target path under external storage and starts a worker thread. That thread
 * runs download, which streams the HTTP body into the file and reports progress through
 * sendPercent, then starts the installer only if download returned true. stopSelf is called on
 * that thread whether or not the download succeeded. Nothing is shared between calls except the
 * static handler that progress messages go to.
 */
package com.velvano.tududu.widget;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.velvano.tududu.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: downloads the new APK from Key_Down_Url off the main thread, sends each new percent
 * to Constant.handler (what=3, arg1=percent), opens the package installer on the file when it is
 * complete, then stops.
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String appName = intent.getStringExtra("Key_App_Name");
		final String appPackage = intent.getStringExtra("appackage");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		final String appVersion = intent.getStringExtra("appversion");
		Log.i(TAG, "update " + appName + " " + appVersion + " from " + downUrl);
		// Saved as anzi/<package>.apk. A second update of the same package overwrites the earlier
		// file.
		final File file = new File(Environment.getExternalStorageDirectory(), "anzi/" + appPackage + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// download returns false on a non-200 status or on any exception, and no installer
				// is started in that case.
				if (download(downUrl, file)) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				// Runs on the worker thread after either outcome, so the service never stays
				// running past one attempt.
				stopSelf();
			}
		}).start();
		// If the process is killed mid-download, the service is not recreated, so the partial file
		// is left as it is.
		return START_NOT_STICKY;
	}

	private boolean download(String downUrl, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 ends the attempt before the parent directory or the file
			// is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length; progress then stays at 0 until the final
			// 100.
			long total = conn.getContentLength();
			// The return value is ignored, because mkdirs returns false when the directory already
			// exists.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[16 * 1024];
			long done = 0;
			int last = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// The arithmetic is done in long so that done * 100 cannot overflow on large
				// files. Example: with total 200000 and a first read of 16384 bytes, 1638400 /
				// 200000 gives 8.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Only changed values are posted, so a known length yields at most 101 messages
				// however many reads there are.
				if (percent != last) {
					last = percent;
					sendPercent(percent);
				}
			}
			out.close();
			in.close();
			// This guarantees a closing 100 when the length was unknown or the bytes fell short of
			// it.
			if (last != 100) {
				sendPercent(100);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendPercent(int percent) {
		// Progress is dropped silently while no handler is registered.
		if (Constant.handler != null) {
			Message.obtain(Constant.handler, 3, percent, 0).sendToTarget();
		}
	}
}
