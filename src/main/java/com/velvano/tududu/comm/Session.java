package com.velvano.tududu.comm;

import android.content.Context;

/**
 * The one session of the application, bound to the application context.
 */
public class Session {

	private static Session instance;
	private final Context context;

	private Session(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized Session get(Context context) {
		if (instance == null) {
			instance = new Session(context);
		}
		return instance;
	}
}
