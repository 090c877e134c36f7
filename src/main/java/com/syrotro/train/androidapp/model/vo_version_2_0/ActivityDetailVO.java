/*
 * Holds the full detail of one activity. This covers its identity and picture, text content with a
 * list of extra pictures, custom attributes, place and times, and participant text. It also covers
 * the hosting organisation and four flags for showing the organisation, sign-up, lottery and
 * collection. Every value is a plain field behind a getter and setter. Times are kept as strings,
 * so parsing and comparing them is left to callers.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.util.List;
import java.util.Map;

/**
 * 活动详情
 */
public class ActivityDetailVO {

	private String id;
	private String name;
	private String picId;
	private String content;
	/**
	 * A list of strings beside content; it starts null until set.
	 */
	private List<String> contentPicList;
	/**
	 * Keys and values are both Strings, so any typed attribute value arrives as text.
	 */
	private Map<String, String> customAttMap;//自定义属性
	/**
	 * activityAddress and address are two separate fields, and nothing here keeps them equal.
	 */
	private String activityAddress;
	/**
	 * The begin, end and deadline times are Strings whose format is not fixed here. Nothing checks
	 * that begin comes before end or that the deadline comes before either.
	 */
	private String activityBeginTime;
	private String activityEndTime;
	private String deadlineTime;//报名截止时间
	private String activityPerson;
	/**
	 * A count held as a String rather than a number.
	 */
	private String presonNumString;
	/**
	 * An id separate from id; which one a request needs is decided by the calling code.
	 */
	private String bizActivityId;
	private String orgId;
	private String orgName;
	private String address;
	/**
	 * All four flags are primitive booleans that default to false until set.
	 */
	private boolean showOrg;
	private boolean signUp;//是否已报名
	private boolean lottery;//是否有抽奖
	private boolean collect;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<String> getContentPicList() {
		return contentPicList;
	}
	public void setContentPicList(List<String> contentPicList) {
		this.contentPicList = contentPicList;
	}
	public Map<String, String> getCustomAttMap() {
		return customAttMap;
	}
	public void setCustomAttMap(Map<String, String> customAttMap) {
		this.customAttMap = customAttMap;
	}
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public String getActivityBeginTime() {
		return activityBeginTime;
	}
	public void setActivityBeginTime(String activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}
	public String getActivityEndTime() {
		return activityEndTime;
	}
	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}
	public String getDeadlineTime() {
		return deadlineTime;
	}
	public void setDeadlineTime(String deadlineTime) {
		this.deadlineTime = deadlineTime;
	}
	public String getActivityPerson() {
		return activityPerson;
	}
	public void setActivityPerson(String activityPerson) {
		this.activityPerson = activityPerson;
	}
	public String getPresonNumString() {
		return presonNumString;
	}
	public void setPresonNumString(String presonNumString) {
		this.presonNumString = presonNumString;
	}
	public String getBizActivityId() {
		return bizActivityId;
	}
	public void setBizActivityId(String bizActivityId) {
		this.bizActivityId = bizActivityId;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public boolean isShowOrg() {
		return showOrg;
	}
	public void setShowOrg(boolean showOrg) {
		this.showOrg = showOrg;
	}
	public boolean isSignUp() {
		return signUp;
	}
	public void setSignUp(boolean signUp) {
		this.signUp = signUp;
	}
	public boolean isLottery() {
		return lottery;
	}
	public void setLottery(boolean lottery) {
		this.lottery = lottery;
	}
	public boolean isCollect() {
		return collect;
	}
	public void setCollect(boolean collect) {
		this.collect = collect;
	}
}
