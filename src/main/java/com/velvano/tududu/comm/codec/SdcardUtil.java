/*
 * Resolves the external storage root and falls back to a fixed /sdcard path when it is not
 * mounted; getAPKPath returns the given APK's path only if the file exists, and null otherwise.
 */
package com.velvano.tududu.comm.codec;

import android.os.Environment;

import java.io.File;

public class SdcardUtil {

	public static String getSDPath() {
		boolean isSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String path ;
		if (isSdcard) {
			//存在sdcard
			File sd = Environment.getExternalStorageDirectory();//获取根目录
			path = sd.getPath();
			
		}
		else {
			path = "/sdcard";
		}
		return path;
	}
	
	public static String getAPKPath(String apkpath) {
		File apk = new File(apkpath);
		if (apk.exists()) {
			return apk.getPath();
		}
		return null;
	}
}
