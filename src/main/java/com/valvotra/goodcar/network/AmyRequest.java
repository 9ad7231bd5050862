/*
 * Builds an HTTP request fluently and hands it to MyApplication.request. from starts an empty GET,
 * and get or post sets the method and address. param adds string pairs, and submit or submits
 * sends the request, first folding the pairs into the address when the method is GET.
 */
package com.valvotra.goodcar.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.valvotra.goodcar.MyApplication;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 网络请求
 **/
@SuppressLint("DefaultLocale") public class AmyRequest {
	// 参数
	private JSONObject param;
	// 请求地址
	private String url;
	// 请求类型
	private int method;

	// 请求的Activity
	private Activity activity;

	private AmyRequest(Activity activity) {
		param = new JSONObject();
		method = Request.Method.GET;

		this.activity = activity;
	}

	public static AmyRequest from(Activity activity) {
		Log.d("AmyRequest","8888");
		return new AmyRequest(activity);

	}

	public Activity activity() {
		return activity;
	}

	public String url() {
		return url;
	}

	public int method() {
		return method;
	}

	/**
	 * Joins the pairs as URL-encoded key=value separated by '&', then drops the leading '&': a=1
	 * and b="x y" give "a=1&b=x+y", and no pairs give "". An encoding error ends the loop early.
	 */
	public String param() {
		if (param == null) {
			return null;
		}
		String ps = "";

		Iterator<String> iterator = param.keys();

		try {

			while (iterator.hasNext()) {
				String key = iterator.next();
				String val = param.getString(key);
				ps += "&";
				ps += URLEncoder.encode(key, "UTF-8");
				ps += "=";
				ps += URLEncoder.encode(val, "UTF-8");

			}
		} catch (Exception e) {

		}
		return ps.substring(ps.length() <= 1 ? 0 : 1);

	}

	public AmyRequest param(String key, String value) {
		try {
			param.put(key, value);
		} catch (Exception e) {
		}
		return this;
	}

	public AmyRequest get(String url) {
		this.url = url;

		if (this.url.toLowerCase().startsWith("https://")
				|| this.url.toLowerCase().startsWith("http://")) {

		} else {
			this.url = MyApplication.API_URL + this.url;
		}

		method = Request.Method.GET;

		return this;
	}

	public AmyRequest post(String url) {
		this.url = url;
		if (this.url.toLowerCase().startsWith("https://")
				|| this.url.toLowerCase().startsWith("http://")) {

		} else {
			this.url = MyApplication.API_URL + this.url;
		}
		method = Request.Method.POST;

		return this;
	}

	public void submit(AmyJsonListener listener) {
		if (method == Request.Method.GET) {
			String ps = param();
			// url must already be set by get or post. A '?' past position 0 means a query already
			// exists, so '&' joins instead.
			url = url
					+ (url.indexOf("?") > 0 ? "&" : "?")
					+ ps;
			// Later param() calls now return null.
			param = null;
			Log.d("JSON","000");
		}
		
		MyApplication.request(this, listener);
	}
	
	public void submits(AmyImageListener listener) {
		if (method == Request.Method.GET) {
			String ps = param();
			url = url
					+ (url.indexOf("?") > 0 ? "&" : "?")
					+ ps;
			param = null;
			Log.d("JSON","0001111");
		}
		
		MyApplication.request(this, listener);
	}

}
