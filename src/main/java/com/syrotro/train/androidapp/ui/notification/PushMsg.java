/*
 * Holds one push message as a plain bean that RecievedNotificationUtil fills from a JSON payload
 * with fastjson and then reads to build a status-bar notification. The shown notification code
 * reads only notifyIndex, title and content. The other fields are carried with their getters and
 * setters but are not read there.
 */
package com.syrotro.train.androidapp.ui.notification;

import java.util.Date;
import java.util.HashMap;

public class PushMsg {

	private String userId;//用户id
	private String title;
	private String content;
	private String alias;
	private Date pushTime;
	/**
	 * Meant to hold one of the ANDROID or IPHONE constants below.
	 */
	private String platform;//目标平台名称，用常量
	/**
	 * Arrives as a string and is turned into an int by NumberUtil.StringToInteger with 0 as the
	 * second argument. The result goes into the notification bundle as "type".
	 */
	private String notifyIndex;//推送消息索引
	private Object extras;
	private String iosToken;
	private HashMap<String, String> pushValues;
	private boolean pushNow;
	private int pushRuleIndex;

	/**
	 * Values for the platform field.
	 */
	public static final String ANDROID = "android";
	public static final String IPHONE="iphone";

	public Object getNotificationTargetObject() {
		return notificationTargetObject;
	}

	public void setNotificationTargetObject(Object notificationTargetObject) {
		this.notificationTargetObject = notificationTargetObject;
	}

	/**
	 * Defaults to a receiver class name held as a String. displayNotifycation passes its own
	 * target string and does not read this field.
	 */
	private Object notificationTargetObject = "com.syrotro.omc.androidapp.BaseNotificationreceiver";

	public int getPushRuleIndex() {
		return pushRuleIndex;
	}

	public void setPushRuleIndex(int pushRuleIndex) {
		this.pushRuleIndex = pushRuleIndex;
	}
	/**
	 * Kept public and argument-free so that JSON.parseObject can create an instance before calling
	 * the setters.
	 */
	public PushMsg(){
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public Date getPushTime() {
		return pushTime;
	}
	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getNotifyIndex() {
		return notifyIndex;
	}

	public void setNotifyIndex(String notifyIndex) {
		this.notifyIndex = notifyIndex;
	}

	public Object getExtras() {
		return extras;
	}

	public void setExtras(Object extras) {
		this.extras = extras;
	}

	public String getIosToken() {
		return iosToken;
	}

	public void setIosToken(String iosToken) {
		this.iosToken = iosToken;
	}

	public HashMap<String, String> getPushValues() {
		return pushValues;
	}

	public void setPushValues(HashMap<String, String> pushValues) {
		this.pushValues = pushValues;
	}

	public boolean getPushNow() {
		return pushNow;
	}

	public void setPushNow(boolean pushNow) {
		this.pushNow = pushNow;
	}

}
