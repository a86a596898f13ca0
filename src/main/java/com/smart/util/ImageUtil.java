package com.smart.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.smart.application.IApplication;

/**
 * Image effects.
 */
public class ImageUtil {

	/** Blur radius in pixels along each axis. */
	private static final int RADIUS = 10;
	/** Box blur passes; three come close to a Gaussian blur. */
	private static final int ITERATIONS = 3;

	/** A heavily blurred copy of the bitmap, e.g. as a page background behind a photo. */
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bitmap.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// Each pass blurs the rows and writes them transposed, so the second call blurs the
			// columns and turns the picture back.
			blur(in, out, width, height);
			blur(out, in, height, width);
		}
		Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(IApplication.getInstance().getResources(), blurred);
	}

	/** Averages each pixel of in with RADIUS neighbours on both sides of its row, into out transposed. */
	private static void blur(int[] in, int[] out, int width, int height) {
		int window = 2 * RADIUS + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int rgb = in[row + clamp(i, width)];
				a += rgb >>> 24;
				r += (rgb >> 16) & 0xff;
				g += (rgb >> 8) & 0xff;
				b += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int add = in[row + clamp(x + RADIUS + 1, width)];
				int drop = in[row + clamp(x - RADIUS, width)];
				a += (add >>> 24) - (drop >>> 24);
				r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}

	private static int clamp(int x, int size) {
		return x < 0 ? 0 : x >= size ? size - 1 : x;
	}
}
