/*
 * Holds a subject being written: the account, the title, content segments, tag ids, pictures and
 * linked courses. It uses the same split into uploaded picture ids and local paths as SaveReplyVO.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import java.util.List;

/**
 * 发表的帖子, 也作为本地草稿保存
 */
public class SaveSubjectVO {

	private String accountId;
	private String title;
	/**
	 * This class has no plain content field, unlike SaveReplyVO, so the body lives only in parts.
	 */
	private List<ContentVO> parts;
	private List<String> tags;//标签id
	private List<String> picIdList;//已上传图片id
	private List<String> localPicIdList;//本地图片路径
	/**
	 * Each list setter keeps the reference it is given, and each list stays null until it is set.
	 */
	private List<BookingCourseVO> courseList;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ContentVO> getParts() {
		return parts;
	}
	public void setParts(List<ContentVO> parts) {
		this.parts = parts;
	}
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	public List<String> getPicIdList() {
		return picIdList;
	}
	public void setPicIdList(List<String> picIdList) {
		this.picIdList = picIdList;
	}
	public List<String> getLocalPicIdList() {
		return localPicIdList;
	}
	public void setLocalPicIdList(List<String> localPicIdList) {
		this.localPicIdList = localPicIdList;
	}
	public List<BookingCourseVO> getCourseList() {
		return courseList;
	}
	public void setCourseList(List<BookingCourseVO> courseList) {
		this.courseList = courseList;
	}
}
