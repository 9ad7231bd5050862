/*
 * Holds one car for listing: its id, title, image, two prices and countdown. The prices and
 * leavetime are kept as strings, exactly as the list code reads them from JSON.
 */
package com.valvotra.goodcar.entity;

/**
 * 车源
 */
public class CarInfo {

	private String id;
	private String title;
	private String image;
	private String zhidaojia;// 指导价
	private String chekujia;// 车库价
	/**
	 * The default "0" ensures that Long.parseLong in the flash-sale tap handler gets a number even
	 * when no time was set.
	 */
	private String leavetime = "0";// 剩余秒数
	private boolean hasTime;// 是否有过期时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getZhidaojia() {
		return zhidaojia;
	}

	public void setZhidaojia(String zhidaojia) {
		this.zhidaojia = zhidaojia;
	}

	public String getChekujia() {
		return chekujia;
	}

	public void setChekujia(String chekujia) {
		this.chekujia = chekujia;
	}

	public String getLeavetime() {
		return leavetime;
	}

	public void setLeavetime(String leavetime) {
		this.leavetime = leavetime;
	}

	public boolean isHasTime() {
		return hasTime;
	}

	public void setHasTime(boolean hasTime) {
		this.hasTime = hasTime;
	}
}
