/*
 * Serializable record for one question in a course type, carrying its name, an int type code, an
 * optional attached file with its size, an ordering number and a list of QuestionItem objects.
 * Callers fill it through setters, and no constructor or check ties these fields together.
 */
package com.syrotro.train.androidapp.model.test;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable
{
	/**
	 * Type codes run from -1 to 2; questType is a plain int, so its setter accepts values outside
	 * these constants.
	 */
	public static final int TEXT=-1;
	public static final int PIC=0;
	public static final int MUSIC=1;
	public static final int VIDEO=2;
	
	
	public static final String TABLENAME="T_QUESTION";
	private String id;
	private String courseTypeId;
	private String questionName;
	private int questType;
	private String questFile;
	/**
	 * Held as a long so that file sizes above the int range (about 2 GB) still fit.
	 */
	private long questFileSize;
	private int typeOrder;
	/**
	 * The setter keeps the caller's list reference and the getter returns that same list, so edits
	 * made through either side show up here. Serialisation only succeeds if the list and every
	 * QuestionItem in it are serializable.
	 */
	private List<QuestionItem> questionItemList;
	
	
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getCourseTypeId()
	{
		return courseTypeId;
	}
	public void setCourseTypeId(String courseTypeId)
	{
		this.courseTypeId = courseTypeId;
	}
	public String getQuestionName()
	{
		return questionName;
	}
	public void setQuestionName(String questionName)
	{
		this.questionName = questionName;
	}
	public int getQuestType()
	{
		return questType;
	}
	public void setQuestType(int questType)
	{
		this.questType = questType;
	}
	public int getTypeOrder()
	{
		return typeOrder;
	}
	public void setTypeOrder(int typeOrder)
	{
		this.typeOrder = typeOrder;
	}
	public List<QuestionItem> getQuestionItemList()
	{
		return questionItemList;
	}
	public void setQuestionItemList(List<QuestionItem> questionItemList)
	{
		this.questionItemList = questionItemList;
	}
	
	
	public String getQuestFile()
	{
		return questFile;
	}
	public void setQuestFile(String questFile)
	{
		this.questFile = questFile;
	}
	public long getQuestFileSize()
	{
		return questFileSize;
	}
	public void setQuestFileSize(long questFileSize)
	{
		this.questFileSize = questFileSize;
	}
	@Override
	public String toString()
	{
		// Prints every field; the list part calls toString on each QuestionItem.
		return "Question [id=" + id + ", courseTypeId=" + courseTypeId + ", questionName=" + questionName + ", questType=" + questType + ", questFile=" + questFile + ", questFileSize=" + questFileSize
				+ ", typeOrder=" + typeOrder + ", questionItemList=" + questionItemList + "]";
	}
		
	
	 
	
}
