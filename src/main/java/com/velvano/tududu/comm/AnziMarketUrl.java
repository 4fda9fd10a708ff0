/*
 * Builds the parameters for a recommended-apps list request and passes them, with the caller's
 * listener, to a new ApiAsyncTask that is started at once.
 */
package com.velvano.tududu.comm;

import android.content.Context;

import java.util.HashMap;

public class AnziMarketUrl {

	public static final String HOST_ADDRESS = "";
	public static final String recommends_url = "";
	public static final int RECOMMEND = 1;

	/**
	 * 推荐应用列表
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getRecommend(Context context, ApiAsyncTask.ApiRequestListener listener, int start, int size, String deviceType) {
		HashMap<String, Object> params = new HashMap<String, Object>(6);

		// Paging goes under the keys size and start_position, and deviceType is sent under the key
		// category.
		params.put("size", size);
		params.put("start_position", start);
		params.put("category", deviceType);
		new ApiAsyncTask(context, listener, params).execute();
	}

}
