/*
 * Holds the network settings for requests. HttpUtil sends getHttpHeader on every request and uses
 * getHttpEncoded, with UTF-8 when null. CommonNetConfigInfo builds urls from getServerUrl.
 */
package com.syrotro.smartfast.android.remote;

import java.util.HashMap;

/**
 * @ClassName: INetConfig
 * @Description: 网络访问配置(服务器地址、请求头、编码、用户信息)
 */
public interface INetConfig {

	String getSessionId();

	void setSessionId(String id);

	/**
	 * 每个请求都带上的 http 头
	 */
	HashMap<String, String> getHttpHeader();

	String getServerUrl();

	void setServerUrl(String url);

	/**
	 * 请求参数与返回内容的编码
	 */
	String getHttpEncoded();

	boolean userGZIP();

	void setUserId(String userId);

	String getUserId();

	void setUserName(String userName);

	String getUserName();

	void setUserObject(Object obj);

	Object getUserObject();

	boolean isRestful();
}
