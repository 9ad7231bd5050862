/*
 * Reads and writes boolean flags in the private preferences file "config"; putBoolean uses commit,
 * so the value is on disk when it returns.
 */
package com.valvotra.goodcar.util;

import android.content.Context;

public class PrefUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
