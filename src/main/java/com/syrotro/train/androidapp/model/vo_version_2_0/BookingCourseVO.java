/*
 * Holds one course booking: who booked it, which organisation and course, the booking time and
 * code, confirmation state, numeric prices with their units, ready-made price strings, picture
 * ids, a contact phone and an address. It is a plain mutable bean with no constructor logic,
 * validation or derived values. Every field starts at its Java default (null, 0, 0.0 or false)
 * until a setter runs. Unlike the test model classes, it does not implement Serializable.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

public class BookingCourseVO
 {
	
	
	private String id;
	private String bookingerId;
	private String nickName;
	private String phoneNum;
	private String orgId;
	private String orgName;
	private String courseId;
	private String courseName;
	/**
	 * Kept as text rather than a date type, so no parsing or time-zone handling happens here; the
	 * same holds for confirmTime.
	 */
	private String bookingTime;//预约时间

	/**
	 * The numeric price and its unit are separate fields, and nothing here converts between units
	 * or formats the number.
	 */
	private double price;
	private String priceUnit;
	
	/**
	 * The discounted price follows the same pattern and is independent of price; no check keeps it
	 * at or below price.
	 */
	private double priceDiscount;
	private String priceDiscountUnit;
	
	private String bookingCode;//预约码
	private String confirmTime;//确认时间
	/**
	 * Stored as a plain int, so values other than 0 and 1 are kept unchanged.
	 */
	private int confirmStatus;//确认状态：0，未确认完成，1，已完成
	private String trainObject;
	
	/**
	 * Only picture ids are held here, for the course and, further down, for the organisation, not
	 * any image data.
	 */
	private String coursePicId;
	
	/**
	 * Its accessors use the boolean form isReview() and setReview(), and it stays false until
	 * setReview is called.
	 */
	private boolean isReview;
	
	
	private String orgPicId ;
	private String orgMobilePhone;
	
	/**
	 * These four text fields are stored apart from price and priceDiscount, so a caller that
	 * changes a number must update the matching string itself.
	 */
	private String coursePriceStr;
	private String courseDiscountStr;
	private String bookingPriceStr;
	private String bookingDiscountStr;
	
	private String address;
	
	
	
	public int getConfirmStatus()
	{
		return confirmStatus;
	}
	public void setConfirmStatus(int confirmStatus)
	{
		this.confirmStatus = confirmStatus;
	}
	public String getTrainObject()
	{
		return trainObject;
	}
	public void setTrainObject(String trainObject)
	{
		this.trainObject = trainObject;
	}
	
	public String getCoursePriceStr()
	{
		return coursePriceStr;
	}
	public void setCoursePriceStr(String coursePriceStr)
	{
		this.coursePriceStr = coursePriceStr;
	}
	
	public String getCourseDiscountStr()
	{
		return courseDiscountStr;
	}
	public void setCourseDiscountStr(String courseDiscountStr)
	{
		this.courseDiscountStr = courseDiscountStr;
	}
	public String getBookingPriceStr()
	{
		return bookingPriceStr;
	}
	public void setBookingPriceStr(String bookingPriceStr)
	{
		this.bookingPriceStr = bookingPriceStr;
	}
	public String getBookingDiscountStr()
	{
		return bookingDiscountStr;
	}
	public void setBookingDiscountStr(String bookingDiscountStr)
	{
		this.bookingDiscountStr = bookingDiscountStr;
	}
	public boolean isReview()
	{
		return isReview;
	}
	public void setReview(boolean isReview)
	{
		this.isReview = isReview;
	}
	public String getCoursePicId()
	{
		return coursePicId;
	}
	public void setCoursePicId(String coursePicId)
	{
		this.coursePicId = coursePicId;
	}
	public double getPrice()
	{
		return price;
	}
	public void setPrice(double price)
	{
		this.price = price;
	}
	public String getPriceUnit()
	{
		return priceUnit;
	}
	public void setPriceUnit(String priceUnit)
	{
		this.priceUnit = priceUnit;
	}
	public double getPriceDiscount()
	{
		return priceDiscount;
	}
	public void setPriceDiscount(double priceDiscount)
	{
		this.priceDiscount = priceDiscount;
	}
	public String getPriceDiscountUnit()
	{
		return priceDiscountUnit;
	}
	public void setPriceDiscountUnit(String priceDiscountUnit)
	{
		this.priceDiscountUnit = priceDiscountUnit;
	}
	public String getBookingCode()
	{
		return bookingCode;
	}
	public void setBookingCode(String bookingCode)
	{
		this.bookingCode = bookingCode;
	}
	
	public String getConfirmTime()
	{
		return confirmTime;
	}
	public void setConfirmTime(String confirmTime)
	{
		this.confirmTime = confirmTime;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getBookingerId()
	{
		return bookingerId;
	}
	public void setBookingerId(String bookingerId)
	{
		this.bookingerId = bookingerId;
	}
	public String getNickName()
	{
		return nickName;
	}
	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}
	public String getPhoneNum()
	{
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum)
	{
		this.phoneNum = phoneNum;
	}
	public String getOrgId()
	{
		return orgId;
	}
	public void setOrgId(String orgId)
	{
		this.orgId = orgId;
	}
	public String getOrgName()
	{
		return orgName;
	}
	public void setOrgName(String orgName)
	{
		this.orgName = orgName;
	}
	public String getCourseId()
	{
		return courseId;
	}
	public void setCourseId(String courseId)
	{
		this.courseId = courseId;
	}
	public String getCourseName()
	{
		return courseName;
	}
	public void setCourseName(String courseName)
	{
		this.courseName = courseName;
	}
	public String getBookingTime()
	{
		return bookingTime;
	}
	public void setBookingTime(String bookingTime)
	{
		this.bookingTime = bookingTime;
	}
	
	
	
	public String getOrgPicId()
	{
		return orgPicId;
	}
	public void setOrgPicId(String orgPicId)
	{
		this.orgPicId = orgPicId;
	}
	
	public String getOrgMobilePhone()
	{
		return orgMobilePhone;
	}
	public void setOrgMobilePhone(String orgMobilePhone)
	{
		this.orgMobilePhone = orgMobilePhone;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	
	
	
}
