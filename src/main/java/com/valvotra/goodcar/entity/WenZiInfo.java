/*
 * Holds one scrolling notice with a name, a numeric id and a time string. It is a plain
 * serializable bean with no logic.
 */
package com.valvotra.goodcar.entity;

import java.io.Serializable;

/**
 * 首页滚动公告
 */
public class WenZiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int id;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
