package com.smart.third;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loading, on universal-image-loader: init once from the Application, then
 * disPlay(url, imageView, ...) loads http and file:// images in the background into the view.
 */
public class UniversalImageLoadTool {

	public static void init(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/** Square image; defaultResId shows while loading and when there is none. */
	public static void disPlay(String url, ImageView imageView, int defaultResId) {
		disPlay(url, imageView, defaultResId, 0, null);
	}

	/** Image with corners of radius roundPx (360 makes the avatars round). */
	public static void disPlay(String url, ImageView imageView, int defaultResId, int roundPx) {
		disPlay(url, imageView, defaultResId, roundPx, null);
	}

	public static void disPlay(String url, ImageView imageView, int defaultResId, ImageLoadListener listener) {
		disPlay(url, imageView, defaultResId, 0, listener);
	}

	/** listener (may be null) hears when the image is loaded or fails. */
	public static void disPlay(String url, ImageView imageView, int defaultResId, int roundPx,
			ImageLoadListener listener) {
		disPlay(url, imageView, ImageOptions.initImageOptions(defaultResId, roundPx), listener);
	}

	public static void disPlay(String url, ImageView imageView, DisplayImageOptions options) {
		disPlay(url, imageView, options, null);
	}

	public static void disPlay(String url, ImageView imageView, DisplayImageOptions options,
			ImageLoadListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
