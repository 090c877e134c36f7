package com.syrotro.smartfast.android.cache;

/**
 * 缓存对象: a value (Bitmap or String) and the moment it expires.
 */
public class Cache {

	private Object value;

	/**
	 * Absolute deadline in epoch milliseconds; 0 never expires (see CacheImpl.cacheExpired).
	 */
	private long timeOut;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public long getTimeOut() {
		return timeOut;
	}

	/**
	 * @param seconds 从现在起的有效秒数
	 */
	public void setTimeOut(int seconds) {
		this.timeOut = System.currentTimeMillis() + seconds * 1000L;
	}
}
