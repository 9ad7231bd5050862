// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(String message) {
		super(message);
	}

	public HyphenateException(String message, Throwable cause) {
		super(message, cause);
	}
}
