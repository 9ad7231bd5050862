// Stand-in for the Hyphenate chat SDK (com.hyphenate): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls. It talks to the chat paths of the stand-in server (stubs/server) at serverUrl.
// Calls are synchronous and callbacks run on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class EMClient {
	/** Base URL of the chat server, ending in "/". A setting: the start and the tests point it at the stand-in server. */
	public static String serverUrl = "http://localhost:8080/chat/";

	private static final String PREFS = "hyphenate_client";
	private static final String KEY_USER = "current_user";
	private static EMClient instance;

	private final EMContactManager contactManager = new EMContactManager(this);
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager(this);
	private SharedPreferences prefs;
	private volatile String currentUser;

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/** Restores the last signed-in user (the SDK's automatic login); conversations are loaded again by loadAllConversations. */
	public void init(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		currentUser = prefs.getString(KEY_USER, null);
		chatManager.clear();
	}

	/** Checks the credentials at chat/login; on success the user becomes the current user. */
	public void login(String username, String password, EMCallBack callback) {
		String error = null;
		try {
			JSONObject jo = call("login", "username", username, "password", password);
			if (!jo.optBoolean("result")) {
				error = jo.optString("data", "login failed");
			}
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		if (error != null) {
			callback.onError(1, error);
			return;
		}
		if (!username.equals(currentUser)) {
			chatManager.clear();
		}
		setCurrentUser(username);
		callback.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		setCurrentUser(null);
		chatManager.clear();
		callback.onSuccess();
	}

	/** The signed-in user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	private void setCurrentUser(String user) {
		currentUser = user;
		if (prefs != null) {
			prefs.edit().putString(KEY_USER, user).commit();
		}
	}

	/**
	 * GET serverUrl + path with the name/value pairs as query parameters; returns the JSON reply.
	 * The request runs on its own thread and the caller waits for it, so a call from the main thread
	 * is still synchronous without doing network I/O on that thread.
	 */
	static JSONObject call(final String path, final String... params) throws Exception {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return get(path, params);
			}
		});
		new Thread(task, "EMClient-" + path).start();
		try {
			return new JSONObject(task.get());
		} catch (ExecutionException e) {
			throw new IOException(e.getCause());
		}
	}

	private static String get(String path, String... params) throws IOException {
		StringBuilder url = new StringBuilder(serverUrl).append(path);
		for (int i = 0; i + 1 < params.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
