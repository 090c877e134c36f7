/*
 * Mutable bean for one course: organisation, location, ages, prices, pictures, teachers, booking,
 * review and approval state. Most String getters turn null into an empty string so callers can
 * skip null checks. The exceptions are starStr, distance, bookingNumStr, bookingCode, orgAddress,
 * bookingId, priceStr and priceDiscountStr, which return null when unset. Every List and the Point
 * getter return the stored reference, also null when unset. Setters store values as given, with no
 * checks.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/**
 * @description 课程类
 * 
 * 
 */
public class CourseVO{
	// 开课日期
	private String	courseStartTime;
	// 培育对象
	private String	trainObject;		
	/*** 星星显示 ***/
	private String starStr;
	private String	feature;			// 特色
	private boolean	booking;			// 是否可预约
	private String	streetName;			// 街道名称
	/**
	 * Kept as text; getCourseDuration returns "" when it was never set.
	 */
	private String  courseDuration;      //课程课时
	private String  orgMobilePhone;     // 机构电话 
	
	
	//所有的图片信息
	private List<Album> albumList ;
	private boolean	collected; // 用户是否已经搜藏该课程
	/**
	 * 机构名称
	 */
	private String	orgName;
	private String	orgId;
	// 地点
	private String	areaId;				        // 地域ID
	private String	areaName;			            // 地域
	/**
	 * No empty default applies here: getGisPosition returns null until a Point is set.
	 */
	private Point	gisPosition;		            // GIS坐标位置
	/**
	 * Nothing keeps ageMin at or below ageMax; the setters accept any pair, e.g. min 8 with max 3.
	 */
	private int	ageMax;				               // 年龄最大值
	private int	ageMin;				               // 年龄最小值
	// 价格
	private double	price;				            //价格
	
	private String	courseName;			          //课程名称
	private String	coursePeriod;			      // 总期数
	private String	coursePicId;		          // 课程图片
	private String	coursesContent;		          // 课程内容
	private int		status;				          // 课程状态
	private String	streetId;			          //街道ID
	private String	cityId;				          //城市ID
	private int		viewNum;			          // 课程浏览人数
	private String	introduction;		         //课程简介
	private String	courseTypeId;		         //课程类型
	
	/**课程额外字段**/
	private String	teacherNames;		         //老师名称
	private String	distance;		             //距离
	/**
	 * Stored as given and not derived from price, so it can disagree with priceDiscountStr, which
	 * is set separately.
	 */
	private double	priceDiscount;		         //折扣
	private List<CoursePic> environmentPicList;  //环境图
	private List<CoursePic> resultsShowPicList;  //效果图
	private List<TeacherVO> teachers;             //教师
	private String	delFlag;  	   				//删除标识
	
	public String getOrgMobilePhone() {
		// An unset phone reads as "" with length 0, so callers can call String methods on the
		// result without a null check.
		return orgMobilePhone == null ? "" : orgMobilePhone;
	}

	public void setOrgMobilePhone(String orgMobilePhone) {
		this.orgMobilePhone = orgMobilePhone;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public String getStarStr() {
		return starStr;
	}

	public void setStarStr(String starStr) {
		this.starStr = starStr;
	}


	public int getAgeMax() {
		return ageMax;
	}

	public int getAgeMin() {
		return ageMin;
	}

	public String getAreaId() {
		// Same null-to-empty mapping as the other String getters; calling setAreaId(null) makes
		// this return "" again.
		return areaId==null?"":areaId;
	}

	public String getAreaName() {
		return areaName==null?"":areaName;
	}

	public String getCityId() {
		return cityId==null?"":cityId;
	}

	public String getCourseDuration() {
		return courseDuration==null?"":courseDuration;
	}

	public String getCourseName() {
		return courseName==null?"":courseName;
	}

	public String getCoursePeriod() {
		return coursePeriod==null?"":coursePeriod;
	}

	public String getCoursePicId() {
		return coursePicId==null?"":coursePicId;
	}

	public String getCoursesContent() {
		return coursesContent==null?"":coursesContent;
	}

	public String getCourseStartTime() {
		return courseStartTime==null?"":courseStartTime;
	}

	public String getCourseTypeId() {
		return courseTypeId==null?"":courseTypeId;
	}

	public String getFeature() {
		return feature==null?"":feature;
	}

	public Point getGisPosition() {
		return gisPosition;
	}

	public String getIntroduction() {
		return introduction==null?"":introduction;
	}

	public String getOrgId() {
		return orgId==null?"":orgId;
	}

	public String getOrgName() {
		return orgName==null?"":orgName;
	}

	/**
	 * The numeric price, independent of priceStr; setting one never updates the other.
	 */
	public double getPrice() {
		return price;
	}

	/**
	 * Status is a bare int; this class defines no constants naming its values.
	 */
	public int getStatus() {
		return status;
	}

	public String getStreetId() {
		return streetId==null?"":streetId;
	}

	public String getStreetName() {
		return streetName==null?"":streetName;
	}

	public String getTrainObject() {
		return trainObject==null?"":trainObject;
	}

	public int getViewNum() {
		return viewNum;
	}

	public boolean isBooking() {
		return booking;
	}

	public void setAgeMax(int ageMax) {
		this.ageMax = ageMax;
	}

	public void setAgeMin(int ageMin) {
		this.ageMin = ageMin;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setBooking(boolean booking) {
		this.booking = booking;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCourseDuration(String courseDuration) {
		this.courseDuration = courseDuration;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCoursePeriod(String coursePeriod) {
		this.coursePeriod = coursePeriod;
	}

	public void setCoursePicId(String coursePicId) {
		this.coursePicId = coursePicId;
	}

	public void setCoursesContent(String coursesContent) {
		this.coursesContent = coursesContent;
	}

	public void setCourseStartTime(String courseStartTime) {
		this.courseStartTime = courseStartTime;
	}

	public void setCourseTypeId(String courseTypeId) {
		this.courseTypeId = courseTypeId;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setGisPosition(Point gisPosition) {
		this.gisPosition = gisPosition;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStreetId(String streetId) {
		this.streetId = streetId;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public void setTrainObject(String trainObject) {
		this.trainObject = trainObject;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public String getDelFlag() {
		return delFlag == null ? "" : delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getTeacherNames() {
		return teacherNames == null ? "" : teacherNames;
	}

	public void setTeacherNames(String teacherNames) {
		this.teacherNames = teacherNames;
	}

	public double getPriceDiscount() {
		return priceDiscount;
	}

	public void setPriceDiscount(double priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	/**
	 * The list is returned by reference, not copied, so changes made through the result change
	 * this object's list.
	 */
	public List<CoursePic> getEnvironmentPicList() {
		return environmentPicList;
	}

	public void setEnvironmentPicList(List<CoursePic> environmentPicList) {
		this.environmentPicList = environmentPicList;
	}

	public List<CoursePic> getResultsShowPicList() {
		return resultsShowPicList;
	}

	public void setResultsShowPicList(List<CoursePic> resultsShowPicList) {
		this.resultsShowPicList = resultsShowPicList;
	}

	/**
	 * With the accessors getCId and setCId, JavaBeans introspection derives the property name CId,
	 * because the first two letters after "get" are uppercase.
	 */
	private String	cId;
	
	private int reviewNum;    //评论

	public String getCId() {
		return cId==null?"":cId;
	}

	/**
	 * The parameter id is stored into cId.
	 */
	public void setCId(String id) {
		this.cId = id;
	}

	public List<Album> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<Album> albumList) {
		this.albumList = albumList;
	}
	
	
	private double popularity ;  //人气值
	
	public double getPopularity() {
		return popularity;
	}
	public void setPopularity(double popularity) {
		this.popularity = popularity;
	}

	/**
	 * Returns the stored list itself, or null when it was never set.
	 */
	public List<TeacherVO> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<TeacherVO> teachers) {
		this.teachers = teachers;
	}

	/**
	 * Unlike most String getters here, this returns null when the value is unset.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
	/**
	 * Both values are kept as Strings, so no counting or parsing happens in this class.
	 */
	private String bookingNumStr;   //报名人数
	private String bookingCode ; //领取预约码
	
	private boolean approveMark;  

	/*** 是否已点赞
	 * @return*/
	public boolean isApproveMark() {
		return approveMark;
	}

	public void setApproveMark(boolean approveMark) {
		this.approveMark = approveMark;
	}

	public int getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}

	public String getBookingNumStr() {
		return bookingNumStr;
	}

	public void setBookingNumStr(String bookingNumStr) {
		this.bookingNumStr = bookingNumStr;
	}

	public String getBookingCode() {
		return bookingCode;
	}

	public void setBookingCode(String bookingCode) {
		this.bookingCode = bookingCode;
	}
	
	
	/**
	 * Because the boolean field is named isReview, its accessors are isReview() and setReview(),
	 * and bean tools see the property as review.
	 */
	private boolean isReview;//    是否评论过
	private String  orgAddress; //机构地址
	
	
	private boolean bookingConfirm;//是否已预约确定
	private String bookingId;// 预约ID
	/**
	 * These display strings are separate from the double price and priceDiscount fields; whoever
	 * fills this object must keep them consistent.
	 */
	private String priceStr;//价格
	private String priceDiscountStr;//优惠价
	private boolean haveTestCousre;// 是否有试听课程
   
	public boolean isHaveTestCousre() {
		return haveTestCousre;
	}

	public void setHaveTestCousre(boolean haveTestCousre) {
		this.haveTestCousre = haveTestCousre;
	}

	/*** 是否评论过
	 * @return*/
	public boolean isReview() {
		return isReview;
	}

	public void setReview(boolean isReview) {
		this.isReview = isReview;
	}

	/**
	 * Returns null when unset, unlike getOrgName and getOrgId.
	 */
	public String getOrgAddress() {
		return orgAddress;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	/*** 是否已预约确定
	 * @return*/
	public boolean isBookingConfirm() {
		return bookingConfirm;
	}

	public void setBookingConfirm(boolean bookingConfirm) {
		this.bookingConfirm = bookingConfirm;
	}

	/*** 预约ID**/
	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	/*** 价格**/
	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	/*** 优惠价**/
	public String getPriceDiscountStr() {
		return priceDiscountStr;
	}

	public void setPriceDiscountStr(String priceDiscountStr) {
		this.priceDiscountStr = priceDiscountStr;
	}

	
	
}
