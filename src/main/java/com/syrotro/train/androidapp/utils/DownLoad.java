/*
 * Fetches images and page text over HTTP, caching downloaded images as PNG files on external
 * storage. Images live under a per-site folder named by an MD5 hash, kept in PATHMD5. getHtmlTest
 * or setPathMD5 switches that folder, so either should run before imageDownload for images to be
 * grouped by site. imageDownload reads the cached file if present, otherwise downloads, decodes
 * and hands the bitmap to saveToLocal. asyImageDownload runs the same lookup on a new thread and
 * posts a message to a handler that only logs completion.
 */
package com.syrotro.train.androidapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.syrotro.smartfast.android.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoad {

	final String PATH = Environment.getExternalStorageDirectory()+"/syrotro/train/";
	/**
	 * Until setPathMD5 is called, images go under a folder named by the hash of a fixed default
	 * string.
	 */
	private String PATHMD5 = PATH + MD5Util.MD5("http://1")+"/";
	public static final int RESULT_BITMAP = 0;
	public static final String LOCAL_PIC_PATH = "local/";
	public static final String MINI_PIC_PATH = "mini/";
	/** MD5处理，区所有相同url下的资源 */
	public void setPathMD5(String urlPath) {
		String s = MD5Util.MD5(urlPath);
		// Builds PATH plus the hash plus a trailing slash, so LOCAL_PIC_PATH can be appended
		// directly.
		PATHMD5 = String.format(PATH + "%s" + "/", s);
	}

	public String getPATH() {
		return PATH;
	}

	/**
	 * Created by the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs DownLoad.
	 */
	private Handler handler;

	public DownLoad() {
		initHeadler();
	}

	public void asyImageDownload(final String urlPra) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = imageDownload(urlPra);
				// A new Message has what equal to 0, which matches RESULT_BITMAP, so the handler's
				// check passes and logs.
				Message msg = new Message();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initHeadler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == RESULT_BITMAP) {
					System.out.println("AsyImageDownload OK");
				}
			}
		};
	}

	/**
	 * 根据url，下载或从本地取资源。
	 */
	public Bitmap imageDownload(String urlPra) { 
		Bitmap bitmap = null;
		
		//判断本地有没有
		
		//以MD5为路径
		String PATH = PATHMD5 + LOCAL_PIC_PATH + MD5Util.MD5(urlPra.substring(urlPra.lastIndexOf("/")+1)) ;
		
		File bitmapFile = new File(PATH);
		if (bitmapFile.exists()) { //本地来源
			bitmap = BitmapFactory.decodeFile(PATH);
		} else {  //网络下载
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlPra);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// Any status other than 200 leaves bitmap null and saves nothing; network errors
				// are printed and also return null.
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						inputStream.close();
					}
					//保存到本地
					if (bitmap != null) {
						saveToLocal(PATH, bitmap);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} 
		return bitmap;
	}

	public void saveToLocal(String MD5Pra, Bitmap bitmap) {
		if (MD5Pra.indexOf("file://") > -1) {
			MD5Pra = MD5Pra.replaceFirst("file://", "");
		}
		
		// Takes everything up to and including the last slash as the directory and creates any
		// missing parents.
		File dir = new File(MD5Pra.substring(0, MD5Pra.lastIndexOf("/") + 1)); //获取目录
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File bitmapFile = new File(MD5Pra);
		// An existing cache file is never overwritten; the bitmap is written as PNG only when the
		// file is new.
		if(! bitmapFile.exists()){
			try {
				bitmapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				FileOutputStream fos = new FileOutputStream(bitmapFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				System.out.println("saveToLocal");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes the input stream for the
	 * caller.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		inputStream.close();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Besides fetching the page, repoints PATHMD5 at the hash of the full URL, so later
	 * imageDownload calls cache under this site's folder.
	 */
	public String getHtmlTest(String urlpath) throws Exception {
		URL url = null;
		if (urlpath.indexOf("http://") > -1) {
			url = new URL(urlpath);
			setPathMD5(urlpath);
		} else {
			url = new URL("http://" + urlpath);
			setPathMD5("http://" + urlpath);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(6 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				byte[] data = readStream(inputStream);
				// Decodes with the platform default charset; a non-200 response returns null
				// instead.
				String html = new String(data);
				return html;
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}
}
