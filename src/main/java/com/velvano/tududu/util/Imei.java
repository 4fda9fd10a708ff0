/*
 * Returns the device id by delegating to AndroidUtil.getIMEI.
 */
package com.velvano.tududu.util;

import android.content.Context;

public class Imei {

	public static String getIMEI(Context context) {
		return AndroidUtil.getIMEI(context);
	}
}
