/*
 * Builds a new ImageView for every page the pager asks for and removes it again in destroyItem;
 * the returned view itself is the key that isViewFromObject matches against.
 */
package com.viewpagerindicator;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.entity.HomeInfo;

/**
 * 首页轮播图的适配器：每页一张图片（Glide加载HomeInfo.getImg()），点击用浏览器打开HomeInfo.getUrl()。
 * 无限循环时页数为Integer.MAX_VALUE，第position页显示第 position % size 张。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<HomeInfo> list;
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<HomeInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages even in loop mode, so getPosition's modulo is never reached
		// with a size of 0.
		if (list.size() == 0) {
			return 0;
		}
		// In loop mode 3 images give Integer.MAX_VALUE pages, and page 7 shows image 7 % 3 = 1.
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	private int getPosition(int position) {
		return isInfiniteLoop ? position % list.size() : position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The HomeInfo is captured here, so a click opens the URL of the image this page shows.
		final HomeInfo info = list.get(getPosition(position));
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Glide.with(context).load(info.getImg()).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.startBrowser(context, info.getUrl(), null);
			}
		});
		// The pager expects instantiateItem to add the view to the container itself.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
