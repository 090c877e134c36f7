/*
 * Loads remote images into ImageViews through Volley. Each instance owns one request queue and one
 * ImageLoader backed by a BitmapCache. showPic sets a placeholder, then fills in the bitmap when
 * the request returns, or restores the placeholder on error.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrotro.train.androidapp.R;

public class VolleyPicDownloadUtil {
	/** Volley请求队列**/
	private RequestQueue mRequestQueue;
	/** ImageLoader辅助手段，非必须 **/
	private ImageLoader mImageLoader;
	
	/**
	 * Two instances keep separate queues and separate caches, so an image loaded through one is
	 * not reused by the other.
	 */
	public VolleyPicDownloadUtil(Context context){
		//初始化RequestQueue
		mRequestQueue = Volley.newRequestQueue(context);
		//初始化ImageLoader
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}
	
	/**
	 * @param imageView		显示图像的ImageView控件
	 * @param picPath		图像地址
	 */
	public void showPic(final ImageView imageView, String picPath){
		ImageLoader.getImageListener(imageView, R.drawable.common_default_data_pic, R.drawable.common_default_data_pic);
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				imageView.setImageResource(R.drawable.common_default_data_pic);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bm = response.getBitmap();
				// Volley's ImageLoader can answer at once with a null bitmap while the download is
				// still running; the null check keeps the placeholder until the real bitmap
				// arrives.
				if (bm != null) {
					imageView.setImageBitmap(bm);
				}
			}
			
		};
		// The placeholder is set before the request starts, so a reused view does not keep showing
		// its previous image while loading.
		imageView.setImageResource(R.drawable.common_default_data_pic);
		mImageLoader.get(picPath, listener);
	}
}
