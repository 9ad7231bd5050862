package com.valvotra.goodcar.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 for strings kept in SharedPreferences (no line breaks).
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) throws UnsupportedEncodingException {
		return android.util.Base64.decode(str.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
	}
}
