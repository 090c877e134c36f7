/*
 * Serializable record for a course type, holding an id, a code, a display name, a string image
 * reference and an int image resource. The no-argument constructor leaves every field at its
 * default. The four-argument constructor fills the id, code, name and int image, so
 * courseTypeImage stays null until its setter runs.
 */
package com.syrotro.train.androidapp.model.test;

import java.io.Serializable;

public class CourseType implements Serializable
{
	/**
	 * Static, so it belongs to the class and is not written out when an instance is serialised.
	 */
	public static final String TABLENAME = "T_COURSE_TYPE";
	private String id;
	private String tjCourseCode;
	private String courseTypeName;
	private String courseTypeImage;
	private int courseTypeImageRes;
	
	
	public CourseType()
	{
		super();
	}


	public CourseType(String id,String code,String name,int image_i)
	{
		this.id=id;
		this.tjCourseCode=code;
		this.courseTypeName=name;
		this.courseTypeImageRes=image_i;
	}
	
	public String getId()
	{
		return id;
	}


	public void setId(String id)
	{
		this.id = id;
	}


	public String getCourseTypeName()
	{
		return courseTypeName;
	}


	public void setCourseTypeName(String courseTypeName)
	{
		this.courseTypeName = courseTypeName;
	}


	public String getCourseTypeImage()
	{
		return courseTypeImage;
	}


	public void setCourseTypeImage(String courseTypeImage)
	{
		this.courseTypeImage = courseTypeImage;
	}


	public int getCourseTypeImageRes()
	{
		return courseTypeImageRes;
	}


	public void setCourseTypeImageRes(int courseTypeImageRes)
	{
		this.courseTypeImageRes = courseTypeImageRes;
	}

	

	@Override
	public String toString()
	{
		// Prints the id, the name and both image fields; tjCourseCode does not appear in this
		// text.
		return "CourseType [id=" + id + ", courseTypeName=" + courseTypeName + ", courseTypeImage=" + courseTypeImage + ", courseTypeImageRes=" + courseTypeImageRes + "]";
	}


	public String getTjCourseCode()
	{
		return tjCourseCode;
	}


	public void setTjCourseCode(String tjCourseCode)
	{
		this.tjCourseCode = tjCourseCode;
	}
	


	

}
