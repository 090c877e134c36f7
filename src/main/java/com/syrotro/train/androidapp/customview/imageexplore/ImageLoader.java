package com.syrotro.train.androidapp.customview.imageexplore;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.syrotro.train.androidapp.utils.BitmapCache;
import com.syrotro.train.androidapp.utils.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在线程池中按ImageView的大小解码图片文件，结果放入LRU内存缓存
 */
public class ImageLoader {

	private static ImageLoader mInstance;
	private BitmapCache mLruCache = new BitmapCache();
	private ExecutorService mThreadPool;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		mThreadPool = Executors.newFixedThreadPool(3);
	}

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * The view is tagged with the path, so a recycled view only gets the picture it asked for
	 * last.
	 */
	public void loadImage(final String path, final ImageView imageView) {
		imageView.setTag(path);
		Bitmap bitmap = mLruCache.getBitmap(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decodeSampledBitmap(path, imageView);
				if (bm == null) {
					return;
				}
				mLruCache.putBitmap(path, bm);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private Bitmap decodeSampledBitmap(String path, ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
		int reqHeight = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
		// The sample size doubles while the picture stays at least as large as the view, e.g. a
		// 4000 px picture for a 1000 px view is sampled by 4.
		return BitmapUtil.decodeSampledBitmapFromResource(path, reqWidth, reqHeight);
	}
}
