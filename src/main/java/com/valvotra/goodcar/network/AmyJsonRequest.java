/*
 * A Volley request that sends the given headers, attaches params as a UTF-8 form body only for
 * POST, and parses the reply into a JSONObject for the success listener.
 */
package com.valvotra.goodcar.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley 请求：带请求头，POST 时参数作为表单提交，返回 JSON
 */
public class AmyJsonRequest extends Request<JSONObject> {

	private String params;
	private Response.Listener<JSONObject> listener;
	private Map<String, String> headers;

	public AmyJsonRequest(int method, String url, String params, Response.Listener<JSONObject> listener,
						  Response.ErrorListener errorListener, Map<String, String> headers) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// GET and the other methods send no body, and neither does a POST with null params; the
		// string is sent as it is, so it must already be form-encoded.
		if (getMethod() != Method.POST || params == null) {
			return null;
		}
		try {
			return params.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded as UTF-8 whatever charset the response headers name.
			String json = new String(response.data, "UTF-8");
			// Cache headers from the response are passed along so that Volley's cache can follow
			// them.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			// Malformed JSON becomes a ParseError, which Volley hands to the error listener
			// instead of calling deliverResponse.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
