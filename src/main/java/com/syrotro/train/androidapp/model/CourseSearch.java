/*
 * Collects the filters, ordering, location and paging for one course query. Callers set only the
 * fields they need; the rest keep their defaults of null or 0. As pages are fetched, pageNo moves
 * one step at a time through addPageNo and decPageNo.
 */
package com.syrotro.train.androidapp.model;

/**
 * 课程查询条件, 以JSON发给服务器
 */
public class CourseSearch {

	/**
	 * An int code choosing the kind of search; its values are not defined in this class.
	 */
	private int searchType;
	private String accountID;
	private int regionId;
	private String keyword;
	private String courseName;
	private String courseTypeId;
	private String subCourseTypeId;
	private String tjCourseCode;
	private String courseOrgId;
	private String birthday;
	/**
	 * The age bounds and recommendAge are doubles, so half-year values such as 0.5 fit.
	 */
	private double ageMin;
	private double ageMax;
	private double recommendAge;
	private int orderType;
	/**
	 * Both coordinates default to 0.0 until set. That is a real point on the map, not a missing
	 * value.
	 */
	private double longitude;
	private double latitude;
	/**
	 * pageNo and pageSize both start at 0, and this class does not validate either.
	 */
	private int pageNo;
	private int pageSize;

	public int getSearchType() {
		return searchType;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public String getAccountID() {
		return accountID;
	}
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}
	public int getRegionId() {
		return regionId;
	}
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseTypeId() {
		return courseTypeId;
	}
	public void setCourseTypeId(String courseTypeId) {
		this.courseTypeId = courseTypeId;
	}
	public String getSubCourseTypeId() {
		return subCourseTypeId;
	}
	public void setSubCourseTypeId(String subCourseTypeId) {
		this.subCourseTypeId = subCourseTypeId;
	}
	public String getTjCourseCode() {
		return tjCourseCode;
	}
	public void setTjCourseCode(String tjCourseCode) {
		this.tjCourseCode = tjCourseCode;
	}
	public String getCourseOrgId() {
		return courseOrgId;
	}
	public void setCourseOrgId(String courseOrgId) {
		this.courseOrgId = courseOrgId;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public double getAgeMin() {
		return ageMin;
	}
	public void setAgeMin(double ageMin) {
		this.ageMin = ageMin;
	}
	public double getAgeMax() {
		return ageMax;
	}
	public void setAgeMax(double ageMax) {
		this.ageMax = ageMax;
	}
	public double getRecommendAge() {
		return recommendAge;
	}
	public void setRecommendAge(double recommendAge) {
		this.recommendAge = recommendAge;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * Increments pageNo with no upper bound. For example, after loading page 1, one call moves it
	 * to 2.
	 */
	public void addPageNo() {
		pageNo++;
	}
	/**
	 * Decrements pageNo with no lower bound, so a call at 0 gives -1.
	 */
	public void decPageNo() {
		pageNo--;
	}
}
