/*
 * Runs a click action only when the device is online and a user id is present; otherwise it shows
 * a network hint or asks the user to log in.
 */
package com.valvotra.goodcar.util;

import android.app.Activity;

import com.valvotra.goodcar.MyApplication;

public class NetUtil {

	public interface ClickDo {
		void clickDo();
	}

	/**
	 * 有网络且已登录才执行 clickDo
	 */
	public static void checkCanClick(Activity activity, String userid, ClickDo clickDo) {
		// The network is checked first, so an offline user sees the network hint even when logged
		// out.
		if (Network.isOffline(activity)) {
			Hint.Short(activity, "请打开网络");
		} else if (userid == null || userid.length() == 0) {
			MyApplication.askLogin(activity, false);
		} else {
			clickDo.clickDo();
		}
	}
}
