/*
 * On screen-on, waits ten seconds on the running thread, refreshes the owner's sdk, and only if
 * YSdk.canReport allows sends an action report and posts message 1 to the sdk's handler.
 */
package com.quasarix;

import android.content.Context;

import com.quasarix.core.util.ActionReporter;
import com.quasarix.core.util.Logger;

final class ScreenOnDelayTask implements Runnable {
	
	private SdkHolder  owner;
	private final Context context;
	ScreenOnDelayTask(SdkHolder owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public final void run() {
		Logger.log("action screen is on");
		try {
			Thread.sleep(10000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.owner.sdk.refresh();
		if (YSdk.canReport(this.owner.sdk, this.context))
			try {
				ActionReporter.getInstance().report(this.context);
				// Message 1 is sent only if the report returns without throwing.
				this.owner.sdk.handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
