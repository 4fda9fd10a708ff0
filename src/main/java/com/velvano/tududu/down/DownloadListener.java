/*
 * Progress callback, given a completed percent as an int.
 */
package com.velvano.tududu.down;

public interface DownloadListener {
	
	public void onDownload(int percent);
	
}
