// Stand-in for the Hyphenate EaseUI kit (com.hyphenate.easeui): the vendor's cloud and native SDK can't be had here.
// Only the members GoodCar calls: a contact with its nickname and avatar.
package com.hyphenate.easeui.domain;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
