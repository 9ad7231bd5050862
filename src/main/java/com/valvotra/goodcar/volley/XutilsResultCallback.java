/*
 * Receives the outcome of a XutilsRequest: the string response on success, or the HTTP exception
 * on failure.
 */
package com.valvotra.goodcar.volley;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface XutilsResultCallback {

	void onSuccess(ResponseInfo<String> responseInfo);

	void onError(HttpException e);
}
