/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lower-case hex characters.
 */
package com.valvotra.goodcar.util;

import java.security.MessageDigest;
import java.util.Locale;

public class Encoder {

	/**
	 * md5 of the UTF-8 bytes, lower-case hex
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff";
				// %02x pads 10 to "0a".
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Failures are rethrown unchecked, so callers need no checked-exception handling.
			throw new RuntimeException(e);
		}
	}
}
