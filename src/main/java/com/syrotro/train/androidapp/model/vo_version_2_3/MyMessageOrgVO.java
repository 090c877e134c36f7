/*
 * Carries one organization message: title, content, creation time and picture ids. It is
 * Serializable, as MessageVO is, and MessageVO holds it in orgmessagevo.
 */
package com.syrotro.train.androidapp.model.vo_version_2_3;

import java.io.Serializable;
import java.util.List;

/**
 * 机构消息
 */
public class MyMessageOrgVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String createTime;
	/**
	 * Serializing this object also writes picIdList, so the list stored here must itself be
	 * Serializable.
	 */
	private List<String> picIdList;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public List<String> getPicIdList() {
		return picIdList;
	}
	public void setPicIdList(List<String> picIdList) {
		this.picIdList = picIdList;
	}
}
