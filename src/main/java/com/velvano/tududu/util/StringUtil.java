/*
 * Helpers for two-decimal rounding, a date offset from today and a mobile number check.
 */
package com.velvano.tududu.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StringUtil {

	/** 保留两位小数，如 "1.5" → "1.50"；不是数字时抛出 NumberFormatException */
	public static String formatDouble2str(String str) {
		// HALF_UP works on the exact decimal, so "2.345" becomes "2.35"; toPlainString avoids
		// exponent form.
		return new BigDecimal(str.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 今天起 days 天后的日期，yyyy-MM-dd（负数为之前） */
	public static String getNextDay(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		// Locale.US keeps ASCII digits whatever the device locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** 以 1 开头的 11 位手机号 */
	public static boolean isMobilePhone(String str) {
		// matches needs the whole string, so "+86" prefixes or spaces fail.
		return str != null && str.matches("1\\d{10}");
	}
}
