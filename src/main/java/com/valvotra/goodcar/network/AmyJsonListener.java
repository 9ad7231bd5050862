/*
 * Callback that receives a JSONObject and may throw JSONException while reading it.
 */
package com.valvotra.goodcar.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface AmyJsonListener {
	void onResponse(JSONObject jsonObject) throws JSONException;
}
