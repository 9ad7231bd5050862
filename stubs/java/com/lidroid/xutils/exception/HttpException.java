// Stand-in for the xUtils HTTP library (com.lidroid.xutils): only the members GoodCar calls.
package com.lidroid.xutils.exception;

/** A failed request: a non-2xx answer or an I/O error. */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
