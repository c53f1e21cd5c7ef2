// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.core.BitmapSize (library not served here).
package com.lidroid.xutils.bitmap.core;

/**
 * A width and height in pixels.
 */
public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** This size divided by sampleSize. */
	public BitmapSize scaleDown(int sampleSize) {
		return new BitmapSize(width / sampleSize, height / sampleSize);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
