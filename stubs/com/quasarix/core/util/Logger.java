// Stand-in for the ad SDK core, which is not rebuilt: its log.
package com.quasarix.core.util;

import android.util.Log;

public final class Logger {

	private Logger() {
	}

	public static void log(String message) {
		Log.d("quasarix", message);
	}
}
