// Stand-in for the ImagePicker library (com.lzy.imagepicker): only the members GoodCar calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** How the picker shows images; the app supplies it (adapter.LoadImage). */
public interface ImageLoader {

	void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

	void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

	void clearMemoryCache();
}
