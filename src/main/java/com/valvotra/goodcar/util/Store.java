/*
 * Wraps one SharedPreferences file with a single editor made at construction, so put and remove
 * only stage changes and nothing is saved until commit or clear. Reads go to the preferences
 * themselves, so getString does not see a staged value before commit.
 */
package com.valvotra.goodcar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装：put/remove 后 commit 写入
 */
public class Store {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private Store(SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	// mode 只作提示，一律按 MODE_PRIVATE 打开
	public static Store init(Context context, String name, int mode) {
		return new Store(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		editor.putString(key, value);
	}

	public void remove(String key) {
		editor.remove(key);
	}

	// 调用处清空后不再 commit，这里直接写入
	public void clear() {
		editor.clear();
		editor.commit();
	}

	public void commit() {
		editor.commit();
	}
}
