/*
 * Holds one list entry that is either an organization or a course, told apart by type. Numeric
 * price and view counts sit beside ready-made strings for price, distance, age range, rating and
 * bookings. Several string getters turn null into an empty string, while courseName, coursePicId,
 * trainObject and starStr return null when unset.
 */
package com.syrotro.train.androidapp.utils;

public class CourseItem {
	
	public static final int TYPE_ORG = 0;//机构
	public static final int TYPE_COURSE = 1;//课程
	
	private String cId;
	private String title;
	private String picId;
	private String distance;
	/**
	 * The int prices are kept separately from priceStr and priceDiscountStr; nothing here derives
	 * one from the other, so each must be set on its own.
	 */
	private int price;
	private int priceDiscount;
	private String courseName;
	private int viewNum;
	/**
	 * viewUserNum and viewNum are independent counters; no relation between them is enforced here.
	 */
	private int viewUserNum;
	private String coursePicId;
	private String ageDifferenceStr;
	private String trainObject;
	private String starStr;
	private String priceStr;
	private String priceDiscountStr;
	/**
	 * Defaults to 0, which is TYPE_ORG, so an item counts as an organization until
	 * setType(TYPE_COURSE) is called.
	 */
	private int type = 0;
	private boolean approveMark;//是否认证的
	private String bookingNumStr;
	
	
	public boolean isApproveMark() {
		return approveMark;
	}
	public void setApproveMark(boolean approveMark) {
		this.approveMark = approveMark;
	}
	public String getCId() {
		return cId;
	}
	public void setCId(String cId) {
		this.cId = cId;
	}
	public String getTitle() {
		// Null becomes "", so an item with no title yields an empty string here, never null.
		return title == null ? "" : title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getPriceDiscount() {
		return priceDiscount;
	}
	public void setPriceDiscount(int priceDiscount) {
		this.priceDiscount = priceDiscount;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public int getViewUserNum() {
		return viewUserNum;
	}
	public void setViewUserNum(int viewUserNum) {
		this.viewUserNum = viewUserNum;
	}
	public String getCoursePicId() {
		return coursePicId;
	}
	public int getViewNum() {
		return viewNum;
	}
	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
	
	public void setCoursePicId(String coursePicId) {
		this.coursePicId = coursePicId;
	}
	public String getPicId() {
		return picId == null ? "" : picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getDistance() {
		return distance == null ? "" : distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getAgeDifferenceStr() {
		return ageDifferenceStr==null? "":ageDifferenceStr;
	}
	public void setAgeDifferenceStr(String ageDifferenceStr) {
		this.ageDifferenceStr = ageDifferenceStr;
	}
	public String getTrainObject() {
		return trainObject;
	}
	public void setTrainObject(String trainObject) {
		this.trainObject = trainObject;
	}
	public String getStarStr() {
		return starStr;
	}
	public void setStarStr(String starStr) {
		this.starStr = starStr;
	}
	public String getPriceStr() {
		return priceStr ==null ? "" : priceStr;
	}
	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}
	public String getPriceDiscountStr() {
		return priceDiscountStr==null ? "" : priceDiscountStr;
	}
	public void setPriceDiscountStr(String priceDiscountStr) {
		this.priceDiscountStr = priceDiscountStr;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getBookingNumStr() {
		return bookingNumStr==null ? "" : bookingNumStr;
	}
	public void setBookingNumStr(String bookingNumStr) {
		this.bookingNumStr = bookingNumStr;
	}
	
	
	
}
