/*
 * Holds a single text line, info, as a plain serializable bean.
 */
package com.valvotra.goodcar.entity;

import java.io.Serializable;

/**
 * 意见反馈页滚动文字
 */
public class WenZiInfo1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String info;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
