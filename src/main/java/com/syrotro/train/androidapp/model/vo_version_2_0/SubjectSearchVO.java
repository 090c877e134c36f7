/*
 * Collects the paging and the filters for a subject search: page number and size, sort type, and
 * optional tag, keyword, course id and author id.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

/**
 * 帖子查询条件
 */
public class SubjectSearchVO {

	/**
	 * Nothing here supplies a default page or checks the range; pageNo and pageSize read 0 until
	 * they are set.
	 */
	private int pageNo;
	private int pageSize;
	private int sortType;
	/**
	 * The String filters stay null when unset, and this class does not decide what a null filter
	 * means.
	 */
	private String tag;
	private String keyword;
	private String courseId;
	private String createUserId;

	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getSortType() {
		return sortType;
	}
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
}
