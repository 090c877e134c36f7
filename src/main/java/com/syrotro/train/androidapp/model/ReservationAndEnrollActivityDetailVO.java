/*
 * Detail record for one reservation, enrollment or activity item. It pairs the activity's own
 * fields (name, type name and id, picture id, address, responsible person, start time) with its
 * organization's id, name, mobile phone and address. Every field is a package-access String with a
 * plain getter and setter, so values come back exactly as they were set, with no parsing.
 */
package com.syrotro.train.androidapp.model;

//预约、报名、活动详情对象VO
public class ReservationAndEnrollActivityDetailVO {

	/**
	 * All fields start null until set.
	 */
	String id;//业务主键id
	String activityTypeName;//类型名称
	String bizActivityName;//活动名称
	String picId;//图片id
	String activityAddress;//活动地址
	String activityPerson;//活动负责人
	/**
	 * The start time is kept as a String, so any date parsing or ordering is up to the caller.
	 * Nothing here checks its format.
	 */
	String activityBeginTime;//活动开始时间
	/**
	 * activityTypeId and activityTypeName are stored separately. Setting one does not update the
	 * other, so keep them consistent when changing either.
	 */
	String activityTypeId;//活动类型id
	/**
	 * orgId is likewise independent of orgName, orgMobilePhone and orgAddress.
	 */
	String orgId;//机构id
	String orgName;//机构名称
	String orgMobilePhone;//机构手机号
	String orgAddress;//机构地址
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public String getActivityPerson() {
		return activityPerson;
	}
	public void setActivityPerson(String activityPerson) {
		this.activityPerson = activityPerson;
	}
	public String getActivityBeginTime() {
		return activityBeginTime;
	}
	public void setActivityBeginTime(String activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}
	
	public String getActivityTypeId() {
		return activityTypeId;
	}
	public void setActivityTypeId(String activityTypeId) {
		this.activityTypeId = activityTypeId;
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
	public String getOrgMobilePhone() {
		return orgMobilePhone;
	}
	public void setOrgMobilePhone(String orgMobilePhone) {
		this.orgMobilePhone = orgMobilePhone;
	}
	public String getOrgAddress() {
		return orgAddress;
	}
	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}
	
}
