/*
 * Image view that loads its bitmap through ImageLoader from the path and width set on it, using
 * the supplied UI handler. The callback made in init lets the loader set isLoadingImage, so reload
 * skips a second download while one is running. If drawing throws, the path's cached bitmap is
 * dropped and the image is fetched again. Recycle frees the bitmap and removes it from the cache.
 */
package com.velvano.tududu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.velvano.tududu.util.ImageLoader;

public class MyImageView extends ImageView {
	private String imagePath;
	private int item_width;
	private boolean isLoadingImage;
	private ImageCallback callback;
	private Handler uiHandler;
	private Rect bounds, scrollBounds;
	private int i;
	
	public String getImagePath() {
		return imagePath;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	public MyImageView(Context context) {
		super(context);
		init();
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, and the null checks make repeated calls harmless.
	 */
	private void init() {
		if (callback == null) {
			callback = new ImageCallback() {
				@Override
				public void setIsLoadingImage(boolean isLoadingImage) {
					setLoadingImage(isLoadingImage);
				}
			};
		}
		if (bounds == null) {
			bounds = new Rect();
		}
		if (scrollBounds == null) {
			scrollBounds = new Rect();
		}
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        try {
        	super.onDraw(canvas);
        } catch (Exception e) {
        	e.printStackTrace();
        	// The cache entry is removed first so that reload fetches the image again rather than
        	// reusing the one that failed to draw.
        	ImageLoader.bitCache.removeCacheBitmap(imagePath);
        	setImageBitmap(null);
        	setImageDrawable(null);
        	reload();
        }
    }

	public void reload() {
		if (getDrawable() == null && !isLoadingImage) {
			ImageLoader.imageDownLoader(uiHandler, imagePath, this, item_width, callback);
		}
	}
	public void setScrollView(ScrollView view) {
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setItem_width(int item_width) {
		this.item_width = item_width;
	}

	/**
	 * Unlike reload, this ignores isLoadingImage, so calling it during a download starts another
	 * one.
	 */
	public void firstLoad() {
		if (getDrawable() == null) {
			ImageLoader.imageDownLoader(uiHandler, imagePath, this, item_width, callback);
		}
	}
	private Bitmap bitmap;
	public void setLoadingImage(boolean isLoadingImage) {
		this.isLoadingImage = isLoadingImage;
	}

	public void recycle() {
        // The cast throws if the drawable is set but is not a BitmapDrawable.
        BitmapDrawable bd = (BitmapDrawable) getDrawable();
        if (bd != null) {
            bitmap = bd.getBitmap();
            // The view is cleared before recycling so it never draws a recycled bitmap.
            this.setImageBitmap(null);
            this.setImageDrawable(null);

            if (bitmap != null && !bitmap.isRecycled()) {
                ImageLoader.bitCache.removeCacheBitmap(imagePath);
                bitmap.recycle();
                bitmap = null;
            }
        }
	}

	public interface ImageCallback {
		public void setIsLoadingImage(boolean isLoadingImage);
	}
	
}
