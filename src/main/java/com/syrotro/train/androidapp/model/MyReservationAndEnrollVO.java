/*
 * Record of one entry in the user's reservation or enrollment lists, holding the activity id,
 * type, baby nicknames, booking time, phone, parent nickname, title, picture id and two boolean
 * marks. Fields have package access, so classes in the same package can read and write them
 * directly as well as through the accessors.
 */
package com.syrotro.train.androidapp.model;

//我报名的、我预约的对象VO
public class MyReservationAndEnrollVO {

	String id; //活动Id
	String type;//类型
	/**
	 * Several nicknames are joined into this one String. No separator is defined here, so any
	 * split must match whatever produced it.
	 */
	String babyNickNames;//宝宝昵称，多个拼接
	/**
	 * The field starts with a capital letter. Its setter assigns it without this, because the
	 * parameter name differs only in case.
	 */
	boolean ReviewMark;//审核标识 
	String bookingTime;//预定或报名时间
	String phoneNum;//手机号码
	/**
	 * Both boolean marks default to false.
	 */
	boolean confirmMark;//是否已经确认到场
	String itemTitle;//活动名称
	String itemPicId;//活动图片Id
	String parentNickName;//家长昵称
	public boolean isReviewMark() {
		return ReviewMark;
	}
	public void setReviewMark(boolean reviewMark) {
		ReviewMark = reviewMark;
	}
	public String getBabyNickNames() {
		return babyNickNames;
	}
	public void setBabyNickNames(String babyNickNames) {
		this.babyNickNames = babyNickNames;
	}
	public String getBookingTime() {
		return bookingTime;
	}
	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}
	public boolean isConfirmMark() {
		return confirmMark;
	}
	public void setConfirmMark(boolean confirmMark) {
		this.confirmMark = confirmMark;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemPicId() {
		return itemPicId;
	}
	public void setItemPicId(String itemPicId) {
		this.itemPicId = itemPicId;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getParentNickName() {
		return parentNickName;
	}
	public void setParentNickName(String parentNickName) {
		this.parentNickName = parentNickName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
