package com.smart.third;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * List scroll listener that holds back image loading while the list is flung and resumes it when
 * it slows down; loading goes on during an ordinary drag.
 */
public class IwyScrollListener extends PauseOnScrollListener {

	public IwyScrollListener() {
		super(ImageLoader.getInstance(), false, true);
	}
}
