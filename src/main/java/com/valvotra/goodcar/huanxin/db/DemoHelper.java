/*
 * Holds one lazily created instance that wraps the chat client. init stores the context and
 * initializes EMClient, and it must run before setCurrentUserName or the profile setters. Those
 * methods write to the huanxin_profile preferences through the stored context. UserProfileManager
 * is an inner class, so its writes go through the same instance's prefs().
 */
package com.valvotra.goodcar.huanxin.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Sets up the chat client and keeps the signed-in user's chat profile.
 */
public class DemoHelper {
	private static final String PREFS = "huanxin_profile";
	private static DemoHelper instance;
	private Context appContext;
	private UserProfileManager userProfileManager;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context;
		EMClient.getInstance().init(context);
	}

	/** Signs out of chat, then calls back. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProfileManager == null) {
			userProfileManager = new UserProfileManager();
		}
		return userProfileManager;
	}

	public void setCurrentUserName(String username) {
		// commit writes synchronously and returns only after the value has been stored.
		prefs().edit().putString("username", username).commit();
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The signed-in user's nickname and avatar. */
	public class UserProfileManager {

		public void updateCurrentUserNickName(String nickname) {
			prefs().edit().putString("nick", nickname).commit();
		}

		public void setCurrentUserAvatar(String avatar) {
			prefs().edit().putString("avatar", avatar).commit();
		}
	}
}
