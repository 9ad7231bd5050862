package com.valvotra.goodcar.util;

import android.app.Activity;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.valvotra.goodcar.MyApplication;

public class Tools {

	/** Shows a short toast on the activity's main thread; callable from any thread. */
	public static void runOnUIThreadToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Saves the contact's nickname and avatar in the local chat contacts. */
	public static void saveNickAndHeadImg(String userId, EaseUser user) {
		MyApplication.dao.saveContact(user);
	}
}
