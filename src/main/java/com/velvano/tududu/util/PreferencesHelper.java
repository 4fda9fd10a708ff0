/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by the
 * caller.
 */
package com.velvano.tududu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. An unset string reads as "".
 */
public class PreferencesHelper {

	private SharedPreferences sp;

	public PreferencesHelper(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return sp.getString(key, "");
	}

	public boolean getValueBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes synchronously, so the call blocks until the value is stored.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		// Same synchronous commit as for strings.
		sp.edit().putBoolean(key, value).commit();
	}
}
