package com.velvano.tududu.down;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * One download task per address (dataMap "url"), registered in AppConstants under it. execute()
 * downloads from the first byte into savePath (the file); pause() stops it with the bytes so far
 * kept; continued() resumes with an HTTP Range from the bytes saved in its fileDownloading row.
 * A failed transfer leaves the task paused, so WifiService can resume it. The listener, when
 * given, receives each new percent on the main thread, 100 when the file is complete.
 */
public class Async {

	private static final int STATUS_DOWNLOADING = 0;
	private static final int STATUS_PAUSED = 1;
	private static final int STATUS_DONE = 2;

	private Context context;
	private HashMap<String, String> dataMap;
	private String savePath;
	private DownloadListener listener;
	private DBHelper dbHelper;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean paused = false;
	private Thread worker;//运行中的下载线程

	public Async(Context context, HashMap<String, String> dataMap, String savePath,
			DownloadListener listener) {
		this.context = context;
		this.dataMap = dataMap;
		this.savePath = savePath;
		this.listener = listener;
		this.dbHelper = new DBHelper(context);
		String url = dataMap.get("url");
		if (!AppConstants.listUrl.contains(url)) {
			AppConstants.listUrl.add(url);
		}
		AppConstants.mapTask.put(url, this);
	}

	public HashMap<String, String> getDataMap() {
		return dataMap;
	}

	public Context getContext() {
		return context;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * 开始下载: from the first byte.
	 */
	public synchronized void execute() {
		paused = false;
		if (worker == null) {
			launch(false);
		}
	}

	/**
	 * 暂停下载: the running transfer stops after its current block.
	 */
	public synchronized void pause() {
		paused = true;
	}

	/**
	 * 继续下载: from the bytes saved. A transfer still running just carries on.
	 */
	public synchronized void continued() {
		paused = false;
		if (worker == null) {
			launch(true);
		}
	}

	private void launch(final boolean resume) {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				download(resume);
			}
		});
		worker.start();
	}

	/** True when pause() was called; the worker then ends. */
	private synchronized boolean stopping() {
		if (paused) {
			worker = null;
		}
		return paused;
	}

	private synchronized void finished(boolean failed) {
		if (failed) {
			paused = true;
		}
		worker = null;
	}

	private void download(boolean resume) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String url = dataMap.get("url");
		String name = dataMap.get("name");
		String[] where = new String[] { url, name };
		File file = new File(savePath);
		long done = 0;
		long total = 0;
		Cursor cursor = db.rawQuery("SELECT downloadBytes, totalBytes FROM fileDownloading WHERE downloadUrl=? AND name=?", where);
		boolean hasRow = cursor.moveToFirst();
		if (hasRow && resume) {
			done = cursor.getLong(0);
			total = cursor.getLong(1);
		}
		cursor.close();
		if (!file.exists() || file.length() < done) {
			done = 0;
		}
		if (!hasRow) {
			ContentValues row = new ContentValues();
			row.put("name", name);
			row.put("appId", dataMap.get("appId"));
			row.put("downloadUrl", url);
			row.put("savePath", savePath);
			row.put("fileName", file.getName());
			row.put("logourl", dataMap.get("logourl"));
			db.insert("fileDownloading", null, row);
		}
		save(db, where, done, total, STATUS_DOWNLOADING);

		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		int lastPercent = -1;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				total = done + conn.getContentLength();
			} else if (code == HttpURLConnection.HTTP_OK) {
				// The server ignored the range: the file starts again.
				done = 0;
				total = conn.getContentLength();
			} else {
				throw new IOException("HTTP " + code);
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			out = new RandomAccessFile(file, "rw");
			out.setLength(done);
			out.seek(done);
			save(db, where, done, total, STATUS_DOWNLOADING);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[16 * 1024];
			int n = 0;
			boolean stopped;
			while (!(stopped = stopping()) && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				save(db, where, done, total, STATUS_DOWNLOADING);
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != lastPercent && percent < 100) {
					lastPercent = percent;
					report(percent);
				}
			}
			in.close();
			if (stopped) {
				save(db, where, done, total, STATUS_PAUSED);
				return;
			}
			if (total <= 0) {
				total = done;
			}
			save(db, where, done, total, STATUS_DONE);
			finished(false);
			report(100);
		} catch (IOException e) {
			e.printStackTrace();
			save(db, where, done, total, STATUS_PAUSED);
			finished(true);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			db.close();
		}
	}

	private void save(SQLiteDatabase db, String[] where, long done, long total, int status) {
		ContentValues values = new ContentValues();
		values.put("downloadBytes", done);
		values.put("totalBytes", total);
		values.put("downloadStatus", status);
		db.update("fileDownloading", values, "downloadUrl=? AND name=?", where);
	}

	private void report(final int percent) {
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownload(percent);
			}
		});
	}
}
