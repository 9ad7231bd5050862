/*
 * Holds a carousel slide's image and link url. Both are fixed at construction and can only be read
 * afterwards.
 */
package com.valvotra.goodcar.entity;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class HomeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;
	private String url;

	public HomeInfo(String img, String url) {
		this.img = img;
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
