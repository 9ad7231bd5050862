package com.valvotra.goodcar.util;

import android.app.Activity;

import com.hyphenate.easeui.domain.EaseUser;
import com.valvotra.goodcar.MyApplication;

public class Tools {

	/** Shows a short toast on the activity's main thread; callable from any thread. */
	public static void runOnUIThreadToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Hint.Short(activity, message);
			}
		});
	}

	/** Saves the contact's nickname and avatar in the local chat contacts. */
	public static void saveNickAndHeadImg(String userId, EaseUser user) {
		MyApplication.dao.saveContact(user);
	}
}
