package com.syrotro.smartfast.android.cache;

/**
 * 缓存接口: memory cache by key, SD card cache of bitmaps by path. CacheImpl implements it; no
 * caller goes through the interface, so it names no members.
 */
public interface ICache {
}
