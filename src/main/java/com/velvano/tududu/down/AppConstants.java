/*
 * Process-wide static registries keyed by download URL: the URL list, plus each row's progress
 * bar, progress text, list position and Async task. It also holds the OS release string. The maps
 * are plain HashMaps shared by every caller.
 */
package com.velvano.tududu.down;

import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppConstants {
	
	public static List<String> listUrl = new ArrayList<String>();//下载地址列表
	public static Map<String, ProgressBar> mapPbPercent = new HashMap<String, ProgressBar>();//进度条列表
	public static Map<String, TextView> mapTvProgress = new HashMap<String, TextView>();//进度文本列表
	public static Map<String, Integer> mapPosition = new HashMap<String, Integer>();//listview中对应位置
	/**
	 * DownloadItemView reads this map to get a row's data map and paused state and to pause or
	 * resume its task.
	 */
	public static Map<String, Async> mapTask = new HashMap<String, Async>();//下载task列表
	
	public static String osVersion = Build.VERSION.RELEASE;
}
