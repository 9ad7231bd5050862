/*
 * Keeps values in a static in-memory map and, when persist is set, also writes their toString form
 * to the "cache" SharedPreferences file.
 */
package com.valvotra.goodcar.util;

import android.content.Context;

import com.valvotra.goodcar.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存，persist 时同时写入 SharedPreferences("cache")
 */
public class Cache {

	private static final Map<String, Object> objects = new HashMap<String, Object>();

	public static void saveObject(String key, Object value, boolean persist) {
		objects.put(key, value);

		// commit writes synchronously on the calling thread; a null value removes the key from the
		// preferences.
		if (persist) {
			MyApplication.appContext.getSharedPreferences("cache", Context.MODE_PRIVATE)
					.edit()
					.putString(key, value == null ? null : value.toString())
					.commit();
		}
	}
}
