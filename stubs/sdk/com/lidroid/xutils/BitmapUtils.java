package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Stand-in for xUtils' BitmapUtils: keeps the defaults it is configured with and hands display()
 * on to Universal-Image-Loader (initialised by the application), which loads, caches and shows
 * the picture with those defaults.
 */
public class BitmapUtils {

	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
		this.maxSize = maxSize;
	}

	public void display(ImageView container, String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageOnFail(loadFailedImage)
				.showImageForEmptyUri(loadFailedImage)
				.bitmapConfig(bitmapConfig)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		final BitmapSize max = maxSize;
		// The picture is decoded no larger than the view, nor than the configured maximum.
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(container) {
			@Override
			public int getWidth() {
				int width = super.getWidth();
				return max != null && (width <= 0 || width > max.getWidth()) ? max.getWidth() : width;
			}

			@Override
			public int getHeight() {
				int height = super.getHeight();
				return max != null && (height <= 0 || height > max.getHeight()) ? max.getHeight() : height;
			}
		}, options);
	}
}
