package com.syrotro.smartfast.android.remote;

/**
 * @ClassName: IHttpAccessConfig
 * @Description: http访问缓存配置
 *
 */
public interface IHttpAccessConfig {
	
	/**
	* 缓存方案（默认不缓存）
	*/
	public static final int CACHE_NO = 0;
	/**
	 * 短时缓存方案
	*/
	public static final int CACHE_TIMEOUT_LITTLE = 5 * 60;  // 5分钟
	/**
	 * 短时缓存方案
	*/
	public static final int CACHE_TIMEOUT_SHORT = 6 * 60 * 60; // 6小时
	/**
	 * 长时缓存方案
	*/
	public static final int CACHE_TIMEOUT_LONG = 24 * 60 * 60; // 24小时
	
}
