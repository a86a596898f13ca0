package com.smart.third;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Display options of the image loader.
 */
public class ImageOptions {

	/**
	 * defaultResId shows while loading and for a missing or failed image; images are cached in
	 * memory and on disk and drawn with corners of radius roundPx (0: square; large: a circle).
	 */
	public static DisplayImageOptions initImageOptions(int defaultResId, int roundPx) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(roundPx > 0 ? new RoundedBitmapDisplayer(roundPx) : new SimpleBitmapDisplayer())
				.build();
	}
}
