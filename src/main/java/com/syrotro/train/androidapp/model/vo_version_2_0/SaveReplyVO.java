/*
 * Holds a reply being written: the account, the subject, the reply it answers, plain content,
 * content segments, pictures and courses. Pictures are split into uploaded ids and local paths, so
 * a saved draft can keep images that have not been sent yet.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import java.util.List;

/**
 * 发表的回复, 也作为本地草稿保存
 */
public class SaveReplyVO {

	private String accountId;
	private String subjectId;
	private String parentReplyId;
	/**
	 * content and parts are separate fields, and nothing here keeps the plain text and the
	 * segments in step.
	 */
	private String content;
	private List<ContentVO> parts;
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
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getParentReplyId() {
		return parentReplyId;
	}
	public void setParentReplyId(String parentReplyId) {
		this.parentReplyId = parentReplyId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<ContentVO> getParts() {
		return parts;
	}
	public void setParts(List<ContentVO> parts) {
		this.parts = parts;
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
