// Stand-in for the xUtils HTTP library (com.lidroid.xutils): only the members GoodCar calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Query parameters (added to the URL) and body parameters (form-encoded POST body), UTF-8 encoded. */
public class RequestParams {
	private final StringBuilder query = new StringBuilder();
	private final StringBuilder body = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		append(query, name, value);
	}

	public void addBodyParameter(String name, String value) {
		append(body, name, value);
	}

	/** "a=1&b=2", or "" when there are none. */
	public String getQuery() {
		return query.toString();
	}

	/** "a=1&b=2", or "" when there are none. */
	public String getBody() {
		return body.toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		if (sb.length() > 0)
			sb.append('&');
		sb.append(encode(name)).append('=').append(encode(value));
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
