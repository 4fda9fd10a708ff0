// Stand-in for the ad SDK core, which is not rebuilt: the screen-on report is only logged.
package com.quasarix.core.util;

import android.content.Context;

public final class ActionReporter {

	private static final ActionReporter INSTANCE = new ActionReporter();

	public static ActionReporter getInstance() {
		return INSTANCE;
	}

	public void report(Context context) {
		Logger.log("report from " + context.getPackageName());
	}
}
