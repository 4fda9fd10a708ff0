package com.velvano.tududu.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.velvano.tududu.comm.codec.BitmapCache;
import com.velvano.tududu.view.MyImageView;

/**
 * Loads MyImageView images through one shared BitmapCache (memory, SD card, network).
 */
public class ImageLoader {

	public static BitmapCache bitCache = new BitmapCache();

	/**
	 * Marks the view loading, fetches path off the main thread and sets the bitmap through
	 * handler (the main thread when handler is null), then clears the mark. With width > 0 the
	 * view's height follows the image's aspect ratio at that width.
	 */
	public static void imageDownLoader(Handler handler, final String path,
			final MyImageView view, final int width, final MyImageView.ImageCallback callback) {
		final Handler uiHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
		callback.setIsLoadingImage(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = bitCache.getBitmap(path);
				} catch (Exception e) {
					bitCache.removeCacheBitmap(path);
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							ViewGroup.LayoutParams lp = view.getLayoutParams();
							if (width > 0 && lp != null && result.getWidth() > 0) {
								lp.height = width * result.getHeight() / result.getWidth();
								view.setLayoutParams(lp);
							}
							view.setImageBitmap(result);
						}
						callback.setIsLoadingImage(false);
					}
				});
			}
		}).start();
	}
}
