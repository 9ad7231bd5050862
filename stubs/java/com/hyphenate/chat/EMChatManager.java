// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls: the signed-in user's conversations, kept in memory and loaded from the server.
package com.hyphenate.chat;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final String TAG = "EMChatManager";
	private final EMClient client;
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	/** Fetches every message to or from the signed-in user (chat/messages) and groups them by peer. */
	public void loadAllConversations() {
		String me = client.getCurrentUser();
		if (me == null) {
			clear();
			return;
		}
		JSONArray data;
		try {
			JSONObject jo = EMClient.call("messages", "username", me);
			if (!jo.optBoolean("result")) {
				Log.e(TAG, "loadAllConversations: " + jo.optString("data"));
				return;
			}
			data = jo.optJSONArray("data");
		} catch (Exception e) {
			Log.e(TAG, "loadAllConversations", e);
			return;
		}
		Map<String, EMConversation> loaded = new LinkedHashMap<String, EMConversation>();
		for (int i = 0; data != null && i < data.length(); i++) {
			EMMessage message = EMMessage.fromJson(data.optJSONObject(i));
			String peer = me.equals(message.getFrom()) ? message.getTo() : message.getFrom();
			EMConversation conversation = loaded.get(peer);
			if (conversation == null) {
				conversation = new EMConversation(peer);
				loaded.put(peer, conversation);
			}
			conversation.appendMessage(message);
		}
		synchronized (this) {
			conversations.clear();
			conversations.putAll(loaded);
		}
	}

	/** A copy of the loaded conversations, keyed by the peer's user name. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return new HashMap<String, EMConversation>(conversations);
	}

	/** The conversation with this peer, or null when there is no message with them yet. */
	public synchronized EMConversation getConversation(String id) {
		return conversations.get(id);
	}

	/** Sends through chat/send. On success the message gets status SUCCESS and joins its conversation; else FAIL. */
	public void sendMessage(EMMessage message) {
		try {
			JSONObject jo = EMClient.call("send", "from", message.getFrom(), "to", message.getTo(),
					"text", message.getBody().getMessage());
			if (!jo.optBoolean("result")) {
				Log.e(TAG, "sendMessage: " + jo.optString("data"));
				message.setFailed();
				return;
			}
			JSONObject data = jo.optJSONObject("data");
			message.setSent(data != null ? data.optLong("time", message.getMsgTime()) : message.getMsgTime());
		} catch (Exception e) {
			Log.e(TAG, "sendMessage", e);
			message.setFailed();
			return;
		}
		synchronized (this) {
			EMConversation conversation = conversations.get(message.getTo());
			if (conversation == null) {
				conversation = new EMConversation(message.getTo());
				conversations.put(message.getTo(), conversation);
			}
			conversation.appendMessage(message);
		}
	}

	synchronized void clear() {
		conversations.clear();
	}
}
