/*
 * Holds one forum subject as a list shows it: id, title, author name, two times, content segments,
 * picture ids, linked courses, three counters and two flags. ForumSubjectDetailVO extends this
 * class, so any field added here also appears in the detail form.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import java.util.List;

/**
 * 帖子列表项
 */
public class ForumSubjectVO {

	private String id;
	private String title;
	private String createUserName;
	/**
	 * createTime and lastReplyTime are Strings, so any ordering by time works on their text and
	 * not on parsed dates.
	 */
	private String createTime;
	private String lastReplyTime;
	private List<ContentVO> parts;
	/**
	 * picIdList holds only picture ids, while the detail subclass carries SimplePictureVO objects
	 * in picList.
	 */
	private List<String> picIdList;
	private List<BookingCourseVO> courseList;
	/**
	 * The three counters are primitive ints that start at 0. Only their setters change them, and
	 * nothing here adds to or checks them.
	 */
	private int viewCount;
	private int replyCount;
	private int praiseCount;
	/**
	 * good and top are primitive booleans that default to false; bean-style access reaches them
	 * through isGood and isTop.
	 */
	private boolean good;
	private boolean top;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLastReplyTime() {
		return lastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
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
	public List<BookingCourseVO> getCourseList() {
		return courseList;
	}
	public void setCourseList(List<BookingCourseVO> courseList) {
		this.courseList = courseList;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public boolean isGood() {
		return good;
	}
	public void setGood(boolean good) {
		this.good = good;
	}
	public boolean isTop() {
		return top;
	}
	public void setTop(boolean top) {
		this.top = top;
	}
}
