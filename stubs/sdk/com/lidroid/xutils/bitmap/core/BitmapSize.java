package com.lidroid.xutils.bitmap.core;

/**
 * Stand-in for xUtils' bitmap size (pixels).
 */
public class BitmapSize {

	private int width;
	private int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Both sides divided by sampleSize: 1080x1920 scaled down by 3 is 360x640. */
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
