/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds.
 */
package com.valvotra.goodcar.util;

import java.util.Locale;

public class TimeUtil {

	/**
	 * 秒数转 HH:mm:ss
	 */
	public static String secToTime(int seconds) {
		// 3725 seconds gives 01:02:05; hours are not capped, so 360000 gives 100:00:00.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
