package com.syrotro.smartfast.android.cache;

import java.io.IOException;

/**
 * 缓存接口: memory cache by key, SD card cache of bitmaps by path. CacheImpl implements it.
 */
public interface ICache {

	void setCacheMemory(String key, Cache cacheData);

	void setCacheSDCard(String sdCardUrl, Cache cacheData) throws Exception;

	Cache getCacheByKey(String key);

	Cache getCacheBySDCard(String url) throws IOException;

	void clearCacheByKey(String key);

	void clearCacheAll();
}
