/*
 * Keeps downloaded images as files in a cache directory on external storage. Each file is named by
 * the MD5 of its URL with "/gprs" removed, and its last-modified time is used as its last access
 * time: reads and new saves refresh it. Before a save, isCanSave compares the announced size with
 * the free space and with a 50 MB cap on the cache, and calls removeCache to delete the oldest
 * tenth of the files plus one. A read that fails to decode deletes the file, and a read that
 * succeeds can return a copy scaled down to half the screen width.
 */
package com.velvano.tududu.comm.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.velvano.tududu.Constant;
import com.velvano.tududu.comm.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;

public class SDCardCache {
	
	private static final String TAG = "SDCardCache";
	
	public static final String CACHE_FILE = "/commune_cache";

	/**
	 * Once cached files plus a new image exceed this, old files are evicted.
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 50 * 1024 * 1024;
	
	/**
	 * Share of the cache files deleted by one eviction; removeCache adds one and truncates the
	 * result to an int.
	 */
	private static final float REOMVE_FILE_FACTOR = 0.1f;

	/**
	 * 工具类
	 * SD Card是否mounted
	 * */
	private static boolean isSDMounted() {
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) { //判断sdcard是否存在
			flag = true;
		}

		return flag;
	}

	/**
	 * 
	 * @return 返回可缓存路径，不存在则创建
	 */
	private static String getCachePath() {
		String rootpath = "";
		if (isSDMounted()) {
			rootpath = Environment.getExternalStorageDirectory().getAbsolutePath(); //获取根目录
		}
		String filePath = rootpath + CACHE_FILE;

		File file = new File(filePath);
		if (!file.exists()){
			file.mkdirs(); //创建指定的目录
		}

		return filePath;
	}

	/**
	 * convert the url to the file's name
	 * 
	 * @param url
	 * @return filename
	 */
	private static String convertUrlToFileName(String url) {
		// Removing /gprs makes URLs that differ only by that segment map to the same cache file.
		String mSourceUrl = url.replaceAll("/gprs", "");//去掉/gprs字符串
		return MD5.getMD5(mSourceUrl);
	}
	
	public static Bitmap getBmpFromSDCard(String url, boolean isNeedScale){
		Bitmap bitmap = null;
		
		String filename = convertUrlToFileName(url);
		String path = getCachePath();

		Bitmap bit = null;
		try {
			bit = readBitMap(new File(path+File.separator+filename));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A successful read refreshes the modification time so that removeCache treats the file as
		// recently used. A file that exists but does not decode is deleted so the next request
		// downloads it again.
		if(null != bit){
			updateFileTime(new File(path+File.separator+filename));
		}else{
			File file = new File(path+File.separator+filename);
			if(file.exists()){
				file.delete();
			}
		}
		
		if (isNeedScale) {		
			if (null != bit) {
				// Caps width at half the screen while keeping the aspect ratio.
				if (bit.getWidth()>Constant.SCREEN_W/2) {
					// Integer arithmetic is evaluated left to right. For example, with SCREEN_W
					// 720 and a 600x400 image, 600 exceeds 360, so the copy is 360 by 360*400/600
					// = 240.
					bitmap = Bitmap.createScaledBitmap(bit, Constant.SCREEN_W/2, Constant.SCREEN_W/2*bit.getHeight()/bit.getWidth(), true);
					// The full-size source is recycled once the scaled copy exists, so only the
					// returned bitmap stays usable.
					if(!bit.isRecycled())
						bit.recycle();
				}else {
					bitmap = bit;
				}
			}
		}else {
			bitmap = bit;
		}
		
		return bitmap;
	}
	
	public static Bitmap readBitMap(File file) throws FileNotFoundException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha channel, which is half the memory of
		// ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		
		InputStream is = new FileInputStream(file);
		WeakReference<Bitmap> reSoubce = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, opt));
		Bitmap imgBit = reSoubce.get();
		
		BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgBit;
	}
	
	private static boolean isCanSave(int bmSize){
		boolean result = false;
		long cacheSize = getCacheFilesSize(new File(getCachePath()));
		long sdSize = freeSpaceOnSd();
		// When the image is larger than the free space, old files are evicted only if the cache
		// holds more than the image size, and both sizes are then measured again; otherwise the
		// save is refused.
		if (bmSize > sdSize) {
			if (cacheSize > bmSize) {
				removeCache(getCachePath());// 可缓存空间不够，清除最老的纪录
				cacheSize = getCacheFilesSize(new File(getCachePath()));
				sdSize = freeSpaceOnSd();
			}else {
				return result;
			}
		}
		if (bmSize <= sdSize) {
			// Example: with 40 MB cached, a 12 MB image and enough free space, 52 MB exceeds the
			// 50 MB cap, so old files are evicted and the save is still allowed.
			if ((bmSize + cacheSize) > FREE_SD_SPACE_NEEDED_TO_CACHE) {
				removeCache(getCachePath());// 缓存大小超过预设最大值
			}
			result = true;
		}
		
		return result;
	}
	
	public static boolean saveBmpToSd(BufferedInputStream input, String url, int bmSize){
		boolean result = false;
		if (isSDMounted()) {
			String filename = convertUrlToFileName(url);
			String dir = getCachePath();
			File file = new File(dir + File.separator + filename);
			// The file is written only when it is absent, the stream is non-null and isCanSave
			// agrees. In any other case this returns false, and BitmapCache then decodes the image
			// from the stream instead.
			if (!file.exists() && null != input && isCanSave(bmSize)) {
				try {
					file.createNewFile();
					// The new file gets the current time at once, so eviction treats it as the
					// newest entry.
					updateFileTime(file);
					write2SDFromInput(file, input, bmSize);
					result = true;
				} catch (FileNotFoundException e) {
				}catch (IOException e) {
					Log.e(TAG, "IOException");
					// A partly written file is deleted so that a truncated image is never read
					// from the cache later.
					if (null != file && file.exists()) {
						file.delete();
						Log.e(TAG, "IOException so delete file");
					}
				}
			}
		}

		return result;
	}
	
	private static void write2SDFromInput(File file, BufferedInputStream input, int bmSize) throws IOException{
		OutputStream output = new FileOutputStream(file);
		byte[] buffer = new byte[4 * 1024];
		int temp;

		try {
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}

			output.flush();
		} finally {
			output.close();
		}
		// A file shorter than the announced content length counts as an incomplete download and is
		// deleted; when the length is -1 this check never deletes anything.
		if (file.length() < bmSize) {
			Log.e(TAG, "file length < bmSize so delete file");
			file.delete();
		}
	}
	
	/**
	 * 计算sdcard上的剩余空间
	 */
	private static long freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long available = stat.getAvailableBlocks(); //获取可用的block的数量
		long size = stat.getBlockSize();  //返回当前一个block的byte大小
		
		// Both factors are longs, so the product cannot overflow an int; for example, 1000 blocks
		// of 4096 bytes give 4,096,000 bytes.
		return available * size;
	}
	
	/**
	 * 遍历目录文件算出该目录文件总大小
	 */
	private static long getCacheFilesSize(File f){
		long size = 0;
		File[] flist = f.listFiles();
		for (int i=0; i<flist.length; i++) {
			if (flist[i].isDirectory()) {// 若为目录，进行递归
				// Subdirectories are summed recursively, so nested files count toward the cap as
				// well.
				size = size + getCacheFilesSize(flist[i]);
			}else { // 若为文件
				size = size + flist[i].length();
			}
		}
		
		return size;
	}
	
	/**
	 * 更新指定文件的修改时间为系统的当前时间
	 */
	private static void updateFileTime(File file){
		long newModifiedTime = 0;
		if (null != file) {
			newModifiedTime = System.currentTimeMillis();
			file.setLastModified(newModifiedTime);
		}
	}
	
	
	/**
	 * 指定目录下删除部分近期最少访问文件（根据每个文件的最后修改时间按升序排序，删除最早的一部分）
	 * @param dirPath 指定目录的路径
	 */
	private static void removeCache(String dirPath){
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (null == files) {
			return ;
		}
		
		// Example: with 25 files, 25 * 0.1 + 1 = 3.5, which truncates to 3 files deleted; with 5
		// files, 1.5 truncates to 1.
		int removeFactor = (int)((files.length)*REOMVE_FILE_FACTOR+1); // 每次删除%
		Arrays.sort(files, new FileLastModifSort()); // 基于文件最后修改时间的升序排序
		Log.i(TAG, "Clear some expiredcache files ");
		
		// After the ascending sort the first indices hold the files touched longest ago, so these
		// are the ones deleted.
		for (int i=0; i<removeFactor; i++) {
			if (null != files[i]) {
				files[i].delete();
			}
		}
	}
	
	static class FileLastModifSort implements Comparator<File>{
		/**
		 * Orders files by ascending modification time, and equal times compare as 0.
		 */
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}	
	}
	
}
