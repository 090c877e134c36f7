/*
 * Loads images into ImageViews from a disk cache or from the network through Volley's ImageLoader
 * and its memory BitmapCache, then writes fetched bitmaps to files under Const.CACHE_PATH or
 * Const.HEAD_PATH. Disk reads and head-picture saves are queued in mTasks. A looper thread
 * receives one message per task and hands a task to a fixed pool of 10 threads, blocking on
 * mPoolSemaphore until a permit is free. Decoded bitmaps return to the view through a Handler
 * bound to the constructing thread.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.AppConstant;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class TrainPictureDownLoader {
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	
	
	private ExecutorService mThreadPool;

	private LinkedList<Runnable> mTasks;

	private Thread mPoolThread;
	private Handler mPoolThreadHander;

	

	private Handler handler;

	/**
	 * With LIFO, getTask takes the most recently added task, so the latest request runs first.
	 */
	private Type mType = Type.LIFO;

	
	/**
	 * This semaphore starts with no permits. The pool thread releases one after creating
	 * mPoolThreadHander, so the first addTask waits until that handler exists.
	 */
	private volatile Semaphore mSemaphore = new Semaphore(0);
	/**
	 * There is one permit per pool thread. The looper thread takes a permit for each task it
	 * dispatches, and each task must release it, or dispatch stalls after 10 tasks.
	 */
	private volatile Semaphore mPoolSemaphore;
	
	private Drawable defaultDrawable; //加载默认图片
	private Drawable errorDrawable; //失败请求图片
	private Drawable loadingDrawable; //加载中图片
	private Drawable loadingBigDrawable; //加载中大图片
	public int default_pic_id = R.drawable.common_default_data_pic;
	public int default_pic_id_baby = R.drawable.default_userhead_large;
	public int error_pic_id =  R.drawable.common_default_data_pic;
	public int loading_pic_id = R.drawable.loading_pic;
	public int loading_big_pic_id = R.drawable.loading_big_pic;
	
	private Context context;
	
	public TrainPictureDownLoader(Context context) {
		this.context = context;
		//volley
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue,new BitmapCache());
		//创建缓存文件夹
		File file = new File(Const.CACHE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		File file1 = new File(Const.HEAD_PATH);
		if(!file1.exists()){
			file1.mkdirs();
		}
		init(10);
		// new Handler() binds to the current thread's Looper, so the constructor must run on a
		// thread that has one.
		initHandler();
		defaultDrawable = context.getResources().getDrawable(default_pic_id);
		errorDrawable = context.getResources().getDrawable(error_pic_id);
		loadingDrawable = context.getResources().getDrawable(loading_pic_id);
		loadingBigDrawable = context.getResources().getDrawable(loading_big_pic_id);
	}
	
	private void initHandler(){
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The holder comes from setBitmap. A null bitmap, meaning an undecodable file,
				// shows the default drawable.
				ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
				ImageView imageView = holder.imageView;
				Bitmap bm = holder.bitmap;
				//显示图片，图片为空显示默认图片
				if(bm == null){
					imageView.setImageDrawable(defaultDrawable);
				}else{
					imageView.setImageBitmap(bm);
				}
			};
		};
	}

	
	private void init(int threadCount) {
		mPoolThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				mPoolThreadHander = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							// Each message dispatches one task. acquire blocks this looper while
							// all 10 permits are out, so later messages wait in its queue.
							mThreadPool.execute(getTask());
							mPoolSemaphore.acquire();
						} catch (InterruptedException e) {
							e.printStackTrace();

						}
					}
				};
				mSemaphore.release();
				Looper.loop();
			}
		};
		mPoolThread.start();
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		mPoolSemaphore = new Semaphore(threadCount);
		mTasks = new LinkedList<Runnable>();
	}

	
	/**
	 * This is synchronized with addTask on the same monitor, because the plain LinkedList is
	 * touched from both the caller's thread and the looper thread.
	 */
	private synchronized Runnable getTask() {
		if (mType == Type.FIFO) {
			return mTasks.removeFirst();
		} else if (mType == Type.LIFO) {
			return mTasks.removeLast();
		}
		return null;
	}

	
	private synchronized void addTask(Runnable runnable) {
		try {
			if (mPoolThreadHander == null){
				// The wait happens only until the handler exists; later calls skip it, so the
				// single release is enough.
				mSemaphore.acquire();
			}
		} catch (InterruptedException e) {
		}
		mTasks.add(runnable);
		mPoolThreadHander.sendEmptyMessage(0x110);
	}

	
	private class ImgBeanHolder {
		Bitmap bitmap;
		ImageView imageView;
	}

	
	public enum Type {
		FIFO, LIFO
	}

	//设置图片
	private void setBitmap(File file, ImageView imageView) {
		String picPath = file.getAbsolutePath();
		Bitmap bitmap = BitmapFactory.decodeFile(picPath);
		ImgBeanHolder holder = new ImgBeanHolder();
		holder.bitmap = bitmap;
		holder.imageView = imageView;
		Message message = Message.obtain();
		message.obj = holder;
		// The bitmap is decoded on the pool thread, and only the view update is posted.
		handler.sendMessage(message);
		// Returns the permit taken when this task was dispatched.
		mPoolSemaphore.release();
	}
	
	//将图片保存到sd
	private void saveBitamToLocal(String path,String picId,Bitmap bm){
		File file = new File(path, picId);
		try {
			// The file is named exactly picId inside path. PNG is lossless, so the quality value
			// of 100 has no effect.
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			// 凡是写出勤加flush
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//加载头像使用
	public void getHeadPicDownLoad(final ImageView imageView,final String picId,final int defaultId,final int errorId){
		//设置加载中图片
		imageView.setImageDrawable(loadingDrawable);
		
		// The path is HEAD_PATH + picId with no separator added, and an empty picId always goes to
		// the network.
		final File file = new File(Const.HEAD_PATH + picId);
		if (StringUtil.isNotEmptyString(picId) && file.exists()) {
			addTask(new Runnable() {
				@Override
				public void run() {
					setBitmap(file, imageView);
				}
			});
		}else{
			ImageLoader.ImageListener li = new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// An errorId of 0 means no custom image, so the shared error drawable is used;
					// defaultId follows the same rule below.
					if(errorId == 0){
						imageView.setImageDrawable(errorDrawable);
					}else{
						imageView.setImageResource(errorId);
					}
				}				
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isCached) {
					final Bitmap bm = response.getBitmap();
					// The immediate call for an uncached picture has no bitmap yet; keep the default image.
					if(bm == null && isCached){
						return;
					}
					
					if(bm == null){	
						if(errorId == 0){
							imageView.setImageDrawable(errorDrawable);
						}else{
							imageView.setImageResource(errorId);
						}
					}else{
						// The file write runs on the pool, off the calling thread, while the
						// bitmap is shown at once.
						addTask(new Runnable() {
							@Override
							public void run() {
								saveBitamToLocal(Const.HEAD_PATH, picId, bm);
								// 任务结束，归还线程池许可
								mPoolSemaphore.release();
							}
						});
						imageView.setImageBitmap(bm);	
					}
				}
			};
			//设置默认图片
			if(defaultId == 0){
				imageView.setImageDrawable(defaultDrawable);
			}else{
				imageView.setImageResource(defaultId);
			}
			// The default image is set before get() because Volley may call onResponse
			// synchronously with a memory-cached bitmap, which then replaces it.
			String url = AppConstant.PIC_DOWNLOADER_PATH + picId + "&picType=lower";
			mImageLoader.get(url, li);
		}
	}
	
	public void getPicDownLoad(final ImageView imageView,final DownloadInfo down){
		// The cache file is CACHE_PATH/name-type, so name "a1" and type "big" give "a1-big".
		final File file = new File(Const.CACHE_PATH + "/"+down.getName() +"-"+down.getType());
		if (file.exists()) {
			addTask(new Runnable() {
				@Override
				public void run() {
					setBitmap(file, imageView);

				}
			});
		}else{
			ImageLoader.ImageListener li = new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					imageView.setImageResource(down.getErrorId());
				}				
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isCached) {
					Bitmap bm = response.getBitmap();
					// The immediate call for an uncached picture has no bitmap yet; keep the default image.
					if(bm == null && isCached){
						return;
					}
					if(bm == null){
						if(down.getName() == null){
							imageView.setImageResource(down.getDefaultId());
						}else{
							imageView.setImageResource(down.getErrorId());
						}
					}else{
						imageView.setImageBitmap(bm);
						String picId = down.getName() +"-"+down.getType();
						// Here the file is written on the callback thread itself, not through the
						// task queue, so no permit is involved.
						saveBitamToLocal(Const.CACHE_PATH + "/", picId, bm);
					}
				}
			};
			//设置默认图片
			if(down.getDefaultId() == 0){
				imageView.setImageDrawable(defaultDrawable);
			}else{
				imageView.setImageResource(down.getDefaultId());
			}
			// Name "a1" and type "big" give PIC_DOWNLOADER_PATH + "a1&picType=big".
			String url = AppConstant.PIC_DOWNLOADER_PATH + down.getName() + "&picType=" + down.getType();
			mImageLoader.get(url, li);
		}
	}
}
