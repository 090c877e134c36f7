package com.syrotro.train.androidapp.customview.imageexplore;

import android.widget.ImageView;

/**
 * 本地图片加载：交给Universal-Image-Loader，同本包的ImageExplorePicAdapter
 */
public class ImageLoader {

	private static ImageLoader mInstance = new ImageLoader();

	public static ImageLoader getInstance() {
		return mInstance;
	}

	public void loadImage(String path, ImageView imageView) {
		// The library's global instance must be initialised with a configuration before this runs.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, imageView);
	}
}
