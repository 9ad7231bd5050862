package com.valvotra.goodcar.huanxin.bean;

/**
 * A friend in the contact list: avatar path, mobile (the chat user name), name and its sort letter.
 */
public class HuanxinUserInfo {

	private String headimg;
	private String mobile;
	private String name;
	private String sortLetters;

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
