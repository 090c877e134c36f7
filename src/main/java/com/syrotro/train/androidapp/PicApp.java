/*
 * Configures Universal Image Loader at application start, on top of the ActivityApp setup. The
 * image loader uses MD5-named disk cache files under Const.CACHE_PATH, limited to 50 MB, and loads
 * images last-in-first-out. If the size-limited cache cannot be built, it falls back to an
 * unbounded cache.
 */
package com.syrotro.train.androidapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syrotro.train.androidapp.utils.Const;

import java.io.File;
import java.io.IOException;

public class PicApp extends ActivityApp {
	
	@TargetApi(9)
	@Override
	public void onCreate() {
		int sdkVersion = Build.VERSION.SDK_INT;
		super.onCreate();
		// initImageLoader is static and takes any Context, so it runs here only after the parent
		// onCreate has finished.
		initImageLoader(getApplicationContext());
    }
	    
    public static void initImageLoader(Context context) {
		    	
    	File cacheDir = new File(Const.CACHE_PATH);

		// LIFO order means the most recently queued image request is processed first; the worker
		// thread priority is set two below normal.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs(); // Remove for release app
		try {
			// The LRU cache lives in the "uil" subfolder. If constructing it throws IOException,
			// the catch uses an UnlimitedDiscCache directly in cacheDir, which has no size cap.
			config.diskCache(new LruDiscCache(new File(cacheDir, "uil"), new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			config.diskCache(new UnlimitedDiscCache(cacheDir));
		}

		ImageLoader.getInstance().init(config.build());
    }
    
}
