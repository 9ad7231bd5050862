// Stand-in for the ImagePicker library (com.lzy.imagepicker): only the members GoodCar calls.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/** The picker's settings, kept in one shared instance. */
public class ImagePicker {
	private static final ImagePicker INSTANCE = new ImagePicker();

	private ImageLoader imageLoader;
	private boolean showCamera;
	private boolean saveRectangle;
	private int selectLimit;
	private int focusWidth;
	private int focusHeight;
	private int outPutX;
	private int outPutY;

	public static ImagePicker getInstance() {
		return INSTANCE;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public void setSaveRectangle(boolean saveRectangle) {
		this.saveRectangle = saveRectangle;
	}

	public void setSelectLimit(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public void setFocusWidth(int focusWidth) {
		this.focusWidth = focusWidth;
	}

	public void setFocusHeight(int focusHeight) {
		this.focusHeight = focusHeight;
	}

	public void setOutPutX(int outPutX) {
		this.outPutX = outPutX;
	}

	public void setOutPutY(int outPutY) {
		this.outPutY = outPutY;
	}
}
