/*
 * Bean of summary text for an online-classroom course: a name, a picture id, content, minimum and
 * maximum age text, and a price string and a discounted price string. Every field is a String with
 * no default, so each getter returns null when its field was never set.
 */
package com.syrotro.train.androidapp.model;

/**
 * 在线课堂的课程的简单信息
 * 
 * 
 */
public class ChatOnlineCourseVO
{
	/**
	 * The fields are package-private, so classes in this package can read and write them directly
	 * without the accessors.
	 */
	String ageMaxText;
	String ageMinText;
	String courseName;
	String coursePicId;
	String priceDiscountStr;
	String priceStr;
	String coursesContent;

	public String getCoursesContent() {
		return coursesContent;
	}

	public void setCoursesContent(String coursesContent) {
		this.coursesContent = coursesContent;
	}

	public String getAgeMaxText() {
		return ageMaxText;
	}

	public void setAgeMaxText(String ageMaxText) {
		this.ageMaxText = ageMaxText;
	}

	public String getAgeMinText() {
		return ageMinText;
	}

	public void setAgeMinText(String ageMinText) {
		this.ageMinText = ageMinText;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCoursePicId() {
		return coursePicId;
	}

	public void setCoursePicId(String coursePicId) {
		this.coursePicId = coursePicId;
	}

	public String getPriceDiscountStr() {
		return priceDiscountStr;
	}

	public void setPriceDiscountStr(String priceDiscountStr) {
		this.priceDiscountStr = priceDiscountStr;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}
}
