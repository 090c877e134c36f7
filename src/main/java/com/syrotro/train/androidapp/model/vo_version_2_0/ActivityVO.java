/*
 * Holds one activity entry for a list as plain fields, each with a getter and a setter. Nothing is
 * computed or checked, so every getter returns exactly what its setter last stored, or the Java
 * default when nothing was set.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

/**
 * 活动列表项
 */
public class ActivityVO {

	private String id;
	/**
	 * type is an int that reads 0 until it is set, and this class gives its values no meaning.
	 */
	private int type;
	private String name;
	private String picId;
	private String logoId;
	/**
	 * activityTypeId and activityTypeName are stored separately, and nothing here keeps the two
	 * consistent with each other.
	 */
	private int activityTypeId;
	private String activityTypeName;
	private String bizActivityName;
	private String activityAddress;
	/**
	 * The begin time is kept as a String and is neither parsed nor checked here, so any sorting or
	 * formatting has to work from its text form.
	 */
	private String activityBeginTime;
	private String activityPerson;
	/**
	 * viewNum is a primitive int, so an entry that never had it set reports 0 views.
	 */
	private int viewNum;
	private String topicLink;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public String getLogoId() {
		return logoId;
	}
	public void setLogoId(String logoId) {
		this.logoId = logoId;
	}
	public int getActivityTypeId() {
		return activityTypeId;
	}
	public void setActivityTypeId(int activityTypeId) {
		this.activityTypeId = activityTypeId;
	}
	public String getActivityTypeName() {
		return activityTypeName;
	}
	public void setActivityTypeName(String activityTypeName) {
		this.activityTypeName = activityTypeName;
	}
	public String getBizActivityName() {
		return bizActivityName;
	}
	public void setBizActivityName(String bizActivityName) {
		this.bizActivityName = bizActivityName;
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
	public String getActivityPerson() {
		return activityPerson;
	}
	public void setActivityPerson(String activityPerson) {
		this.activityPerson = activityPerson;
	}
	public int getViewNum() {
		return viewNum;
	}
	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
	public String getTopicLink() {
		return topicLink;
	}
	public void setTopicLink(String topicLink) {
		this.topicLink = topicLink;
	}
}
