/*
 * Opens the anzi.db SQLite database at schema version 1 and, on first creation, builds the single
 * fileDownloading table that tracks each download's URL, paths, byte counts and status.
 */
package com.velvano.tududu.down;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "anzi.db", null, 1);
	}
	
	//表名fileDownloading
	//字段downloadBytes 已下载字节数
	//字段totalBytes 下载总字节数
	//字段downloadUrl 下载链接
	//字段savePath 文件路径
	//字段fileName 文件名
	//downloadStatus 下载状态
	@Override
	public void onCreate(SQLiteDatabase db) {
		// downloadBytes and totalBytes are INTEGER columns. DownloadItemView reads them as strings
		// and divides them to get a percent.
		db.execSQL("CREATE TABLE fileDownloading(_id integer primary key autoincrement,name varchar(500),appId varchar(100), downloadUrl varchar(100), savePath varchar(100), fileName varchar(100), logourl varchar(100), downloadBytes INTEGER, totalBytes INTEGER, downloadStatus INTEGER)");
	}

	/**
	 * With the version fixed at 1, this does not run. Raising the version without adding code here
	 * would leave the old table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
}
