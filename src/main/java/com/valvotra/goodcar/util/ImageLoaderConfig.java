/*
 * Sets up Universal Image Loader with memory and disk caching, using the same image directory as
 * FileStore.
 */
package com.valvotra.goodcar.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * universal-image-loader 初始化
 */
public class ImageLoaderConfig {

	public static void initImageLoader(Context context, String cacheDir) {
		// Uses cacheDir, or a folder named images in the app cache when that path is not writable.
		File dir = FileStore.imageDir(context, cacheDir);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(dir))
				.defaultDisplayImageOptions(options)
				.build();

		// This has to run before ImageLoader is used to display images.
		ImageLoader.getInstance().init(config);
	}
}
