package com.valvotra.goodcar.network;

import android.content.Context;

// MyApplication only keeps an instance; requests go through AmyRequest/Volley
public class HttpService {

	public static HttpService newInstance(Context context) {
		return new HttpService();
	}
}
