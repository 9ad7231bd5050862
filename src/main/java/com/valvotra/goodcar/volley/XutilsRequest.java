/*
 * Sends a GET request through xUtils HttpUtils as soon as the object is constructed, and forwards
 * the outcome to a XutilsResultCallback; the object itself holds no state.
 */
package com.valvotra.goodcar.volley;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 创建即发送 GET 请求，结果交给 XutilsResultCallback
 */
public class XutilsRequest {

	public XutilsRequest(String url, RequestParams params, final XutilsResultCallback callback) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callback.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// Only the exception reaches the callback; the failure message string is dropped.
				callback.onError(e);
			}
		});
	}
}
