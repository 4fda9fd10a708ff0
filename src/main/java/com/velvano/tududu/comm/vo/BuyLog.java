package com.velvano.tududu.comm.vo;

import android.content.ContentValues;

/**
 * 购买信息
 *
 */
public class BuyLog {

	public String pId;//记录id
	public String packageName;
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(pId);
		sb.append(" ");
		sb.append(packageName);
		return sb.toString();
	}
	/**
	 * Writes both fields under the p_ column names.
	 */
	public void onAddToDatabase(ContentValues cv) {
		cv.put("p_id", pId);
		cv.put("p_package_name", packageName);
	}
}
