/*
 * Models one reply inside a subject: its author, floor, time, content segments, attached pictures
 * and courses, and a praise count. parentReplyInfo nests a ForumParentSubjectReplyVO that repeats
 * the quoted floor's number, author name and parts, so the quoted floor travels with the reply.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import java.util.List;

/**
 * 帖子回复
 */
public class ForumSubjectReplyVO {

	private String id;
	private String subjectId;
	/**
	 * floorNum is a primitive int, so a reply that never had it set reads floor 0.
	 */
	private int floorNum;
	private UserInfoVO replyUser;
	private String replyTime;
	private List<ContentVO> parts;
	private List<SimplePictureVO> picList;
	private List<BookingCourseVO> courseList;
	/**
	 * parentReplyInfo stays null when nothing has set it, so code that reads it has to handle
	 * null.
	 */
	private ForumParentSubjectReplyVO parentReplyInfo;
	/**
	 * praiseCount is a boxed Integer, unlike the int in ForumSubjectVO, so it can be null;
	 * unboxing a null value into an int throws NullPointerException.
	 */
	private Integer praiseCount;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public int getFloorNum() {
		return floorNum;
	}
	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}
	public UserInfoVO getReplyUser() {
		return replyUser;
	}
	public void setReplyUser(UserInfoVO replyUser) {
		this.replyUser = replyUser;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public List<ContentVO> getParts() {
		return parts;
	}
	public void setParts(List<ContentVO> parts) {
		this.parts = parts;
	}
	public List<SimplePictureVO> getPicList() {
		return picList;
	}
	public void setPicList(List<SimplePictureVO> picList) {
		this.picList = picList;
	}
	public List<BookingCourseVO> getCourseList() {
		return courseList;
	}
	public void setCourseList(List<BookingCourseVO> courseList) {
		this.courseList = courseList;
	}
	public ForumParentSubjectReplyVO getParentReplyInfo() {
		return parentReplyInfo;
	}
	public void setParentReplyInfo(ForumParentSubjectReplyVO parentReplyInfo) {
		this.parentReplyInfo = parentReplyInfo;
	}
	public Integer getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}
}
