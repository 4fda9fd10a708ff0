package com.velvano.tududu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images through ImageLoader.bitCache (memory, SD card, network) off the main thread and
 * sets them on the main thread. A view that asked for another url meanwhile keeps the newer one.
 */
public class AsyncLoader {

	/** Daemon threads, so a pending image never keeps the process alive. */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/** The url each view asked for last; read and written on the main thread only. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncLoader(Context context) {
	}

	public void displayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0 || imageView == null) {
			return;
		}
		wanted.put(imageView, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageLoader.bitCache.getBitmap(url);
				} catch (Exception e) {
					// An image that cannot be fetched leaves the view as it is.
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
