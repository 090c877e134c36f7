/*
 * Creates one TrainPictureDownLoader on the application context on the first call and returns that
 * same instance afterwards.
 */
package com.syrotro.train.androidapp.utils;

import com.syrotro.smartfast.android.BaseApplication;

public final class PicDownLoadUtil {
	static TrainPictureDownLoader trainPictureDownLoader;
	public static TrainPictureDownLoader getInstance(){
		if(trainPictureDownLoader == null){
			trainPictureDownLoader = new TrainPictureDownLoader(BaseApplication.getApplication());
		}
		return trainPictureDownLoader;
	}
}
