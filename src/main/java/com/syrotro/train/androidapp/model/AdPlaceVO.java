/*
 * Holds one advertisement slot entry: an int type, the id it points to and a picture id, with
 * plain accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 广告位上的一条广告; contextId 是 type 所指的课程、活动或页面
 */
public class AdPlaceVO {

	/**
	 * The values type can take are not defined in this class.
	 */
	private int type;
	private String contextId;
	private String picId;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContextId() {
		return contextId;
	}
	public void setContextId(String contextId) {
		this.contextId = contextId;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
}
