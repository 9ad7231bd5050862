// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private final EMClient client;

	EMContactManager(EMClient client) {
		this.client = client;
	}

	/** The signed-in user's friends (their user names), from chat/contacts. */
	public List<String> getAllContactsFromServer() throws HyphenateException {
		JSONObject jo;
		try {
			jo = EMClient.call("contacts", "username", client.getCurrentUser());
		} catch (Exception e) {
			throw new HyphenateException("contacts request failed", e);
		}
		if (!jo.optBoolean("result")) {
			throw new HyphenateException(jo.optString("data"));
		}
		List<String> contacts = new ArrayList<String>();
		JSONArray data = jo.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			contacts.add(data.optString(i));
		}
		return contacts;
	}
}
