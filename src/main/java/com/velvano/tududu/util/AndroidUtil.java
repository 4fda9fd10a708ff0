package com.velvano.tududu.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids and the app version. Where the platform refuses the IMEI/IMSI (no permission, no
 * SIM, Android 10+), the device's ANDROID_ID stands in, so callers always get readable text.
 */
public class AndroidUtil {

	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 无权限时使用替代值
		}
		return readable(context, id);
	}

	public static String getIMSI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getSubscriberId();
		} catch (Exception e) {
			// 无权限时使用替代值
		}
		return readable(context, id);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static String readable(Context context, String id) {
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null || id.length() == 0 ? "000000000000000" : id;
	}
}
