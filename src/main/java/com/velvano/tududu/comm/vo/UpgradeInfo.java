/*
 * Holds update details for one package and converts them into a ContentValues row keyed by p_
 * column names.
 */
package com.velvano.tududu.comm.vo;

import android.content.ContentValues;

public class UpgradeInfo {
	
	//包名
	public String pkgName;
	//更新版本号
	public String versionName;
	//更新code
	public int versionCode;
	//pid
	public String pid;
	//name
	public 	String name;
	//是否忽略升级
	public int update;
	
	/**
	 * Each call returns a new map. The name field is not written, and update is stored as given
	 * under p_update_ingore.
	 */
	public ContentValues getContentValues(){
		ContentValues values    = new ContentValues();
		values.put("p_id", pid);
		values.put("p_new_version_name", versionName);
		values.put("p_new_version_code", versionCode);
		values.put("p_package_name", pkgName);
		values.put("p_update_ingore", update);
		return values;
	}
	
	
}
