/*
 * Checks for a mobile number: exactly 11 digits starting with 1.
 */
package com.valvotra.goodcar.util;

public class Judge {

	/**
	 * 11 位大陆手机号，以 1 开头
	 */
	public static boolean isMobile(String mobile) {
		// matches must cover the whole string, so "1" followed by 10 digits means exactly 11
		// digits.
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
