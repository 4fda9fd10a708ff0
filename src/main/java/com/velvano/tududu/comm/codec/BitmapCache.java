/*
 * Loads images by URL through three tiers: a soft-reference map in memory, then the SDCardCache
 * files, then an HTTP download. A downloaded image is written to SD when SDCardCache allows it and
 * read back from the file; otherwise it is decoded straight from the stream. Each bitmap found on
 * SD or decoded from the network is put in the map. The collector can clear soft references under
 * memory pressure, and cleanCache drains the reference queue to drop the map entries of bitmaps it
 * has cleared.
 */
package com.velvano.tududu.comm.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class BitmapCache {

	private Hashtable<String, BtimapRef> bitmapRefs;

	private ReferenceQueue<Bitmap> refQueue;// 垃圾Reference的队列（所引用对象已经被回收，则将该引用存入队列中）

	/**
	 * Content length of the latest download, set by getInputStreamFromURL and then passed to
	 * saveBmpToSd, so the stream has to be opened before the save. It is static and therefore
	 * shared by all instances, and it is -1 when the server sends no length.
	 */
	private static int bmSize;

	public BitmapCache() {
		bitmapRefs = new Hashtable<String, BtimapRef>();
		refQueue = new ReferenceQueue<Bitmap>();

	}

	/**
	 * 将bitmap以软引用的形式加入缓存
	 * 
	 * @param bmp
	 * @param key
	 */
	private void addCacheBitmap(Bitmap bmp, String key) {
		cleanCache();// 清除垃圾引用(以删除软引用指向的对象)
		if (null != bmp) {
			BtimapRef ref = new BtimapRef(bmp, this.refQueue, key);
			this.bitmapRefs.put(key, ref);
		}
	}

	/**
	 * remove cache image by imagePath
	 * 
	 * @param imagePath
	 */
	public void removeCacheBitmap(String imagePath) {
		if (null != bitmapRefs)
			bitmapRefs.remove(imagePath);
	}

	/**
	 * get image from memory cache, SD card cache or network
	 * 
	 * @param filename
	 */
	public Bitmap getBitmap(String filename) throws Exception {

		Bitmap bitmapImage = null;

		if (bitmapRefs.containsKey(filename)) {
			BtimapRef ref = bitmapRefs.get(filename);

			bitmapImage = ref.get();// 从软引用中取得bitmap图像

			// A reference that the collector has cleared returns null here, so the lookup falls
			// through to the SD card; the stale entry remains until cleanCache drains the queue.
			if (bitmapImage != null) {// 已被回收，则从map中去除该bitmap的引用
				if (bitmapImage.isRecycled()) {
					removeCacheBitmap(filename);
					bitmapImage = null;
				}
			}
		}

		if (bitmapImage == null) {
			bitmapImage = SDCardCache.getBmpFromSDCard(filename, true);

			if (bitmapImage != null) {
				this.addCacheBitmap(bitmapImage, filename);// 将该bitmap也加入缓存
			}
		}

		// When the save succeeds, the image is read back through getBmpFromSDCard, which also
		// applies its half-screen scaling; otherwise it is decoded directly from the stream.
		if (bitmapImage == null) {// bitmap依然不存在

			BufferedInputStream buf = new BufferedInputStream(
					getInputStreamFromURL(filename));

			if (SDCardCache.saveBmpToSd(buf, filename, bmSize)) {
				bitmapImage = SDCardCache.getBmpFromSDCard(filename, true);
			} else {
				bitmapImage = BitmapFactory.decodeStream(buf);// 通过网络获取
			}

			// addCacheBitmap ignores a null bitmap, so a failed decode leaves no entry in the map.
			this.addCacheBitmap(bitmapImage, filename);// 将该bitmap也加入缓存
			if (buf != null)
				buf.close();
		}

		return bitmapImage;
	}

	/**
	 * get picture according to url
	 * 
	 * @param urlStr
	 * @return
	 * @throws Exception
	 */
	public static InputStream getInputStreamFromURL(String urlStr)
			throws Exception {
		URL myFileURL;

		myFileURL = new URL(urlStr);
		// 获得连接
		HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
		conn.setConnectTimeout(10000); // 设置超时时间为10秒
		conn.setDoInput(true);
		conn.setUseCaches(false); // 不缓存数据
		bmSize = conn.getContentLength(); // 取得图片大小
		return conn.getInputStream();
	}

	/**
	 * 清理缓存
	 */
	private void cleanCache() {
		BtimapRef ref = null;
		// 从引用队列中（存进来时会先queue队列中）依次删除
		while ((ref = (BtimapRef) refQueue.poll()) != null) {
			this.bitmapRefs.remove(ref._key);
		}
	}

	/**
	 * 清空Cache内的全部内容
	 */
	public void clearCache() {
		cleanCache();
		this.bitmapRefs.clear();
		System.gc();
		System.runFinalization(); // 释放内存
	}

	/**
	 * 改写SoftReference，使其含有key值，当SoftReference被加入到Collection中后，还可以知道其存储的内容
	 * 
	 */
	private class BtimapRef extends SoftReference<Bitmap> {

		private String _key = "";

		/**
		 * Registering with refQueue makes the collector enqueue this reference after it clears the
		 * bitmap, and cleanCache depends on that.
		 */
		public BtimapRef(Bitmap bmp, ReferenceQueue<Bitmap> refQueue, String key) {
			super(bmp, refQueue);
			_key = key;
		}
	}

}
