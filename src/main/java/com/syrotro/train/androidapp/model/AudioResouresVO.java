/*
 * Serializable bean for one audio resource. It holds file and logo picture ids, a name, a
 * ShareOwner, play, collect and praise counts, collectMark and praiseMark flags, a file size and a
 * show time. Each field has a plain getter and setter, with no defaults or checks.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;

/**
 * @description AudioResoures getter/setter 
 * 
 */
public class AudioResouresVO implements Serializable
{
	/**
	 * Fixed serial version, so data serialized by a compatible class shape still deserializes;
	 * changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 7394765753831082144L;
	private int collectCount;
	private boolean collectMark;
	private String fileId;
	private String resoureName;
	private int playCount;
	private boolean praiseMark;
	private int praiseCount;

	public int getCollectCount()
	{
		return collectCount;
	}

	public void setCollectCount(int collectCount)
	{
		this.collectCount = collectCount;
	}

	public boolean isCollectMark()
	{
		return collectMark;
	}

	public void setCollectMark(boolean collectMark)
	{
		this.collectMark = collectMark;
	}

	public String getFileId()
	{
		return fileId;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}

	public String getResoureName()
	{
		return resoureName;
	}

	public void setResoureName(String resoureName)
	{
		this.resoureName = resoureName;
	}

	public int getPlayCount()
	{
		return playCount;
	}

	public void setPlayCount(int playCount)
	{
		this.playCount = playCount;
	}

	public int getPraiseCount()
	{
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount)
	{
		this.praiseCount = praiseCount;
	}

	/**
	 * The field name starts with a capital letter; its setter assigns it without this. because the
	 * parameter name differs in case.
	 */
	private String ShareOwner;

	private int fileSize;
	private String logoPicId;
	private int showTime;

	public String getShareOwner()
	{
		return ShareOwner;
	}

	public void setShareOwner(String shareOwner)
	{
		ShareOwner = shareOwner;
	}

	public int getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(int fileSize)
	{
		this.fileSize = fileSize;
	}

	public String getLogoPicId()
	{
		return logoPicId;
	}

	public void setLogoPicId(String logoPicId)
	{
		this.logoPicId = logoPicId;
	}

	public int getShowTime()
	{
		return showTime;
	}

	public void setShowTime(int showTime)
	{
		this.showTime = showTime;
	}

	public boolean isPraiseMark() {
		return praiseMark;
	}

	public void setPraiseMark(boolean praiseMark) {
		this.praiseMark = praiseMark;
	}

	/**
	 * A static accessor for the serialVersionUID constant that reads no instance state.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
