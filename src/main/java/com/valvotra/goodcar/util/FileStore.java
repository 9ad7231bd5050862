/*
 * Stores images on disk under the MD5 of their URL, with .png or .jpg chosen by the png flag, and
 * supplies a download directory. imageDir is also used by ImageLoaderConfig, so both share the
 * same folder and the same fallback.
 */
package com.valvotra.goodcar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.valvotra.goodcar.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存（文件名为 url 的 md5）和下载目录
 */
public class FileStore {

	public static boolean imageExists(String url, boolean png) {
		return imageFile(url, png).isFile();
	}

	public static Bitmap imageBitmap(String url, boolean png) {
		return BitmapFactory.decodeFile(imageFile(url, png).getAbsolutePath());
	}

	public static void imageSave(String url, Bitmap bitmap, boolean png) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imageFile(url, png));
			// Quality 100 gives the highest JPEG quality; PNG ignores the value.
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			// Errors are printed, not thrown, so callers see no failure.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getSaveDir() {
		File dir = MyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when shared storage is unavailable; the internal cache
		// directory is used then.
		if (dir == null) {
			dir = MyApplication.appContext.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static File imageFile(String url, boolean png) {
		// The same url and png flag always give the same file, which is how imageExists and
		// imageBitmap find what imageSave wrote.
		return new File(imageDir(), Encoder.md5(url) + (png ? ".png" : ".jpg"));
	}

	private static File imageDir() {
		return imageDir(MyApplication.appContext, MyApplication.BASE_IMAGE_CACHE);
	}

	// 外部存储不可写时用应用的缓存目录
	static File imageDir(Context context, String path) {
		File dir = new File(path);
		dir.mkdirs();
		// Falls back to a folder named images inside the app cache directory when the given path
		// cannot be created or written.
		if (!dir.isDirectory() || !dir.canWrite()) {
			dir = new File(context.getCacheDir(), "images");
			dir.mkdirs();
		}
		return dir;
	}
}
