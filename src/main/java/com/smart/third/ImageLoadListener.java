package com.smart.third;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Callbacks of UniversalImageLoadTool.disPlay: started, complete (with the bitmap), failed and
 * cancelled. All do nothing unless overridden.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {
}
