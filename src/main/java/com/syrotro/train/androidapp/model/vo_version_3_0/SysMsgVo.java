/*
 * Holds one system message's type, title, summary, send time, source id and picture id.
 * ChatMessageVO extends it and adds content.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

/**
 * 系统消息
 */
public class SysMsgVo {

	private int type;
	private String title;
	private String summary;
	/**
	 * sendTime is kept as text and is not parsed here.
	 */
	private String sendTime;
	/**
	 * sourceId is a String kept next to the int type, and this class does not link the two.
	 */
	private String sourceId;
	private String picId;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
}
