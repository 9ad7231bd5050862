// Stand-in for the xUtils HTTP library (com.lidroid.xutils): only the members GoodCar calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the request on a background thread and delivers the answer on the main thread:
 * a 2xx answer to onSuccess (body as result), anything else or an I/O error to onFailure.
 */
public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				int code;
				try {
					String query = params == null ? "" : params.getQuery();
					String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod(method.name());
					if (method == HttpRequest.HttpMethod.POST) {
						byte[] form = (params == null ? "" : params.getBody()).getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(form.length);
						OutputStream out = conn.getOutputStream();
						out.write(form);
						out.close();
					}
					code = conn.getResponseCode();
					body = read(code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
				} catch (final IOException e) {
					deliver(callBack, null, new HttpException(e.toString(), e), e.toString());
					return;
				}
				if (code >= 200 && code < 300) {
					ResponseInfo<String> info = new ResponseInfo<String>();
					info.result = body;
					deliver(callBack, info, null, null);
				} else {
					deliver(callBack, null, new HttpException("HTTP " + code, null), body);
				}
			}
		}).start();
	}

	private static void deliver(final RequestCallBack<String> callBack, final ResponseInfo<String> info,
			final HttpException error, final String msg) {
		if (callBack == null)
			return;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (error == null)
					callBack.onSuccess(info);
				else
					callBack.onFailure(error, msg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
