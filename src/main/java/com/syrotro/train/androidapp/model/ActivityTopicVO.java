/*
 * Holds one activity topic: its id, name, picture id, page link and whether the user has collected
 * it, read and set through plain accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 活动专题
 */
public class ActivityTopicVO {

	private String id;
	private String topicName;//专题名称
	private String picId;
	private String topicLink;//专题页面地址
	/**
	 * A primitive boolean, so a newly constructed topic starts uncollected.
	 */
	private boolean collect;//用户是否已收藏

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getTopicLink() {
		return topicLink;
	}
	public void setTopicLink(String topicLink) {
		this.topicLink = topicLink;
	}
	public boolean isCollect() {
		return collect;
	}
	public void setCollect(boolean collect) {
		this.collect = collect;
	}
}
