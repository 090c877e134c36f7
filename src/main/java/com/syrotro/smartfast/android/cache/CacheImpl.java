/*
 * Two-level cache: a static in-memory map from string keys to Cache entries shared by every
 * instance, plus bitmap files on external storage through FileStorage, with HTTP fetching of
 * images and JSON text as the source. Memory reads drop an entry once its timeout deadline has
 * passed. A downloaded bitmap is written to the path of the last SD-card read on the same
 * instance, so getCacheBySDCard must run before getCacheBitmapByService for the download to be
 * saved.
 */
package com.syrotro.smartfast.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syrotro.smartfast.android.control.filestorage.FileStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CacheImpl implements ICache {
	/**
	 * 对象缓存HashMap
	 */
	private static HashMap cacheMap = new HashMap();
	private String sdCardUrl;
	/**
	 * 内存对象缓存
	 */
	public void setCacheMemory(String key, Cache cacheData) {
		cacheMap.put(key, cacheData);
	}

	/**
	 * SDCard缓存,缓存值为Bitmap
	 */
	public void setCacheSDCard(String sdCardUrl, Cache cacheData) throws Exception {
		// Returns quietly for an empty path or missing data, and writes only when the file is not
		// already present and the value is a non-null bitmap, so a failed download leaves nothing
		// on disk.
		if (TextUtils.isEmpty(sdCardUrl) || cacheData == null)
			return;

		if (!hasFile(sdCardUrl)) {
			Bitmap bitmap = ((Bitmap) cacheData.getValue());
			if(bitmap != null){
			    FileStorage fileAccess = new FileStorage();
				fileAccess.writeImageFile(sdCardUrl, bitmap);
			}
		}
	}

	public Cache getCacheByKey(String key) {
		Cache result = null;
		if (hasCache(key)) {
			result = (Cache) cacheMap.get(key);

			// Expiry is checked lazily on read: an expired entry is removed and the caller gets
			// null, the same as a miss.
			if (cacheExpired(result)) {
				clearOnly(key);
				result = null;
			}
		}
		return result;
	}

	public Cache getCacheBySDCard(String url) throws IOException {
		FileStorage fileAccess = new FileStorage();
		Bitmap bitmap = fileAccess.readImageFile(url);
		this.sdCardUrl = url;
		Cache result = null;
		if(bitmap == null){
			return result;
		}
		result = new Cache();
		result.setValue(bitmap);
		return result;
	}

	public Cache getCacheBitmapByService(String httpURL) throws Exception {
		Cache result = null;
		if (!TextUtils.isEmpty(httpURL)) {
			Bitmap bitmap = getServiceBitmap(httpURL);
			result = new Cache();
			result.setValue(bitmap);
			// Uses the path remembered by the last getCacheBySDCard call, even one that found no
			// file; if none was read yet the path is null and nothing is written.
			setCacheSDCard(sdCardUrl, result);
		}
		return result;
	}

	public Cache getCacheDataByService(String URL) {
		Cache result = null;
		if (!TextUtils.isEmpty(URL)) {
			String jsonData = getServiceJsonData(URL);
			result = new Cache();
			result.setValue(jsonData);
			result.setTimeOut(10);
			// Every call overwrites the same fixed key, so only the latest response is kept in
			// memory; a failed request stores a null value.
			setCacheMemory("weather_cache", result);
		}
		return result;
	}

	public void clearCacheByKey(String key) {
		cacheMap.remove(key);
	}

	public void clearCacheAll() {
		cacheMap.clear();
	}

	public void clearCacheSDCardByURL(String url) {
		// The argument is relative to the default SD-card directory, unlike setCacheSDCard, which
		// takes the full path.
		String cachefileURL = FileStorage.getSDCardDefaultDir() + url;
		if (hasFile(cachefileURL)) {
			File file = new File(cachefileURL);
			file.delete();
		}
	}

	public void clearCacheSDCardByCatalog(String url) {

	}

	private synchronized void clearCacheByType(String baseKey) {

		Iterator it = cacheMap.entrySet().iterator();

		// Matching keys are gathered first and removed afterwards, because removing from the map
		// while its entry iterator is open would make the iterator throw
		// ConcurrentModificationException.
		ArrayList arr = new ArrayList();
		Map.Entry entry;
		String key;

		try {
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();
				key = (String) entry.getKey();

				if (key.startsWith(baseKey)) {

					arr.add(key);

				}
			}

			for (int k = 0; k < arr.size(); k++) {
				clearOnly((String) arr.get(k));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private synchronized void clearOnly(String key) {
		cacheMap.remove(key);
	}

	private synchronized boolean hasCache(String key) {
		return cacheMap.containsKey(key);
	}

	private synchronized boolean hasFile(String url) {
		FileStorage fileAccess = new FileStorage();
		String catalog = url;
		// The whole path is passed to createDir; if that reports failure the file is treated as
		// absent without checking.
		boolean isOK = fileAccess.createDir(catalog);
		if (isOK)
			isOK = fileAccess.isFileExist(url);
		return isOK;
	}

	public static boolean cacheExpired(Cache cacheVector) {
		boolean result = false;
		if (cacheVector != null) {

			long nowDt = System.currentTimeMillis();

			long cacheDt = cacheVector.getTimeOut();

			// The timeout is read as an absolute time in epoch milliseconds: a value of zero or
			// below never expires, and a getTimeOut value of now plus 5000 expires five seconds
			// later.
			if (cacheDt > 0 && cacheDt <= nowDt) {
				result = true;
			}

		}

		return result;
	}

	/**
	 * 检查是否OOM：两次GC之间释放的内存超过10M时返回true
	 * 
	 */
	private static boolean isOOM() {

		System.gc();
		long lastFreeM = Runtime.getRuntime().freeMemory();
		System.gc();
		long freeM = Runtime.getRuntime().freeMemory() - lastFreeM;

		// The limit is 10,000,000 bytes more free memory after the second collection than after
		// the first.
		if (freeM > 10000 * 1000) {

			return true;
		} else {
			return false;
		}

	}
	
	@SuppressWarnings("unused")
	private int getCacheSize() {
		return cacheMap.size();
	}

	private int getCacheSize(String baseString) {

		int count = 0;

		Iterator it = cacheMap.entrySet().iterator();

		Map.Entry entry;
		String key;

		try {
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();
				key = (String) entry.getKey();

				// Counts keys containing the string anywhere, unlike clearCacheByType, which
				// matches prefixes only.
				if (key.indexOf(baseString) != -1) {
					count++;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}
	private Bitmap getServiceBitmap(String URL) {
		Bitmap bitmap = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(URL);
				HttpResponse httpResp = httpClient.execute(httpGet);
				// Any status other than 200, or an IOException, yields a null bitmap; the stream
				// and the connection manager are closed in finally blocks either way.
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream in = httpResp.getEntity().getContent();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}

				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取JSON数据
	 * 
	 */
	private String getServiceJsonData(String URL) {
		String str = null;

		try {

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(URL);
				HttpResponse httpResp = httpClient.execute(httpGet);
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					str = EntityUtils.toString(httpResp.getEntity());

				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

}
