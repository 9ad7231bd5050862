/*
 * Callback that receives a Bitmap; AmyRequest.submits hands it to MyApplication.request.
 */
package com.valvotra.goodcar.network;

import android.graphics.Bitmap;

public interface AmyImageListener {
	void onResponse(Bitmap bitMap);
}
