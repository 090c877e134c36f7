/*
 * Carries one recommended entry for the home page, which may describe either an organisation or a
 * course, as chosen by the type field. Values go in through setters and come back through getters.
 * Some getters (title, picture id, distance, age range and the price strings) turn null into an
 * empty string so display code can use them directly. The rest return null as stored. Unlike the
 * chat list beans, it is not Serializable.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

import java.util.List;

/**
 * Description : 首页储备资源Item
 */
public class RecommendItem {
	
	/**
	 * Values for the type field: 0 marks an organisation entry and 1 a course entry; nothing here
	 * stops other ints being set.
	 */
	public static final int TYPE_ORG = 0;
	public static final int TYPE_COURSE = 1;
	
	private String id;
	private int type;
	
	private boolean approveMark;//是否认证机构
	/** 储备资源标题 */
	private String title;
	/** 培训机构名称 */
	private String orgName;
	/** 距离 */
	private String distance;
	/** 显示星数个数 */
	private String stars;
	/**
	 * Prices are kept twice, as ints here and as preformatted strings in priceStr and
	 * priceDiscountStr; the setters do not keep the two in step.
	 */
	private int price;
	private int priceDiscount;
	private String trainObject;
	private int viewNum;//浏览数量
	private String picId;
	private String ageDifferenceStr;
	private String starStr;
	private String priceStr;
	private String priceDiscountStr;
	/**
	 * The course fields below sit beside the organisation fields in the same object, so either
	 * kind of entry fits this one class.
	 */
	private String cId;
	private String courseName;
	private String coursePicId;
	private int viewUserNum;
	private List<String> courseTypes;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		// Null becomes an empty string here, so a title that was never set reads as empty rather
		// than null.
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
	public List<String> getCourseTypes() {
		return courseTypes;
	}
	public void setCourseTypes(List<String> courseTypes) {
		this.courseTypes = courseTypes;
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
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	/**
	 * Unlike the price string getters, this returns null when never set.
	 */
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	
	public String getAgeDifferenceStr() {
		return ageDifferenceStr == null ? "" : ageDifferenceStr;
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
		return priceStr == null ? "" : priceStr;
	}
	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}
	
	public String getPriceDiscountStr() {
		return priceDiscountStr == null ? "" : priceDiscountStr;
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
	
}
