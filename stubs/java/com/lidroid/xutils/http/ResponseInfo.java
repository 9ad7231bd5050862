// Stand-in for the xUtils HTTP library (com.lidroid.xutils): only the members GoodCar calls.
package com.lidroid.xutils.http;

/** A successful answer; result holds the body. */
public class ResponseInfo<T> {
	public T result;
}
