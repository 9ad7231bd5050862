/*
 * Holds one brand entry, and index is the letter that PinyinComparator1 sorts by. The fields are
 * public, so they can be read or set directly as well as through the accessors.
 */
package com.valvotra.goodcar.entity;

import java.io.Serializable;

/**
 * 品牌
 */
public class ListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String index;// 首字母
	public String id;
	public String img;
	public String name;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
