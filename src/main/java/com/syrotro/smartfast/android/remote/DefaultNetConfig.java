/*
 * Keeps the network settings for one shared instance made on first use: session id, server
 * address, user fields, a fixed header, the encoding and the restful flag. The server address
 * falls back to FrameConfig.server until one is set.
 */
package com.syrotro.smartfast.android.remote;

import com.syrotro.smartfast.android.FrameConfig;
import com.syrotro.smartfast.android.util.StringUtil;

import java.util.HashMap;

public class DefaultNetConfig implements INetConfig
{
	private boolean isRestful = true;
	private String mSessionId; 
	private String mUrl;
	private String userId;
	private String userName;
	/**
	 * Static, unlike the other user fields, so every instance shares the same user object.
	 */
	static Object userObject;
	
	static DefaultNetConfig mDefaultNetConfig; 
	
	/**
	 * Creates the instance on the first call; later calls return that same one.
	 */
	public static final DefaultNetConfig getInstance(){
		if(mDefaultNetConfig == null)
			mDefaultNetConfig = new DefaultNetConfig();
		
		return mDefaultNetConfig;					
	}
	
	/**
	 * 获取用户SessionId
	 */
	@Override
	public String getSessionId() {
		return mSessionId;
	}

	@Override
	public void setSessionId(String id) {
		mSessionId = id;
	}

	@Override
	public HashMap<String,String> getHttpHeader() {
		// A new map each call, so a caller's additions never reach later callers.
		HashMap<String,String> hs = new HashMap<String,String>();
		hs.put("MOBILE", "android");
		return hs;
	}

	@Override
	public String getServerUrl() {
		// An empty address is filled from FrameConfig.server and stored, so later calls return it
		// until setServerUrl replaces it.
		if(StringUtil.isEmptyString(mUrl))
			mUrl =  FrameConfig.server; 
		
		return mUrl;
	}
	
	@Override
	public void setServerUrl(String url)
	{
		mUrl = url;
	}

	@Override
	public String getHttpEncoded() {
		return "UTF-8";
	}

	@Override
	public boolean userGZIP() {
		return false;
	}

	@Override
	public void setUserId(String userId) {
		this.userId =userId;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserName() {
		return userName;
	}
	@Override
	public void setUserObject(Object obj) {
		userObject = obj;
	}

	@Override
	public Object getUserObject() {
		return userObject;
	}
	@Override
	public boolean isRestful() {
		return isRestful;
	}

	public void setIsRestful(boolean isRestful) {
		this.isRestful = isRestful;
	}
	
	/**
	 * Session id, server address and the restful flag survive this reset.
	 */
	public void clearData() {
		userObject = null;
		userId = null;
		userName = null;
	}
}
