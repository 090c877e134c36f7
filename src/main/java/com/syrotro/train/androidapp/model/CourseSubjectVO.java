/*
 * Holds one theme within a subject: id, name, description, a flag for more courses and its list of
 * CourseItemVO entries.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/**
 * 成长专题下的一个主题及其课程
 */
public class CourseSubjectVO {

	private String id;
	private String name;
	private String description;
	private boolean more;//是否有更多课程
	/**
	 * Starts null until set. This class does not check the list against the more flag.
	 */
	private List<CourseItemVO> courseItemVOList;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isMore() {
		return more;
	}
	public void setMore(boolean more) {
		this.more = more;
	}
	public List<CourseItemVO> getCourseItemVOList() {
		return courseItemVOList;
	}
	public void setCourseItemVOList(List<CourseItemVO> courseItemVOList) {
		this.courseItemVOList = courseItemVOList;
	}
}
