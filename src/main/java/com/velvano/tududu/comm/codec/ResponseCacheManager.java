package com.velvano.tududu.comm.codec;

import java.util.HashMap;

/**
 * The response cache shared by the screens; clear() empties it (on low memory).
 */
public class ResponseCacheManager {

	private static ResponseCacheManager instance;
	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static synchronized ResponseCacheManager getInstance() {
		if (instance == null) {
			instance = new ResponseCacheManager();
		}
		return instance;
	}

	public synchronized void clear() {
		cache.clear();
	}
}
