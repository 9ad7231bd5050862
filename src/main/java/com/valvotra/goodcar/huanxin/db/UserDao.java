package com.valvotra.goodcar.huanxin.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

/**
 * Chat contacts (nickname and avatar by user name), kept by DemoDBManager. The context may be null:
 * MyApplication builds one before the application context exists.
 */
public class UserDao {

	public UserDao(Context context) {
	}

	public void saveContact(EaseUser user) {
		DemoDBManager.getInstance().saveContact(user);
	}

	public void saveContactList(List<EaseUser> contactList) {
		DemoDBManager.getInstance().saveContactList(contactList);
	}

	public Map<String, EaseUser> getContactList() {
		return DemoDBManager.getInstance().getContactList();
	}
}
