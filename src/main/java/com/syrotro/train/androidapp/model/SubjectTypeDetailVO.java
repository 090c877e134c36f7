/*
 * Holds one subject topic's detail: its name, picture id, a display-mode flag and a list of
 * CourseSubjectVO themes, each of which carries its own courses.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/**
 * 成长专题详情
 */
public class SubjectTypeDetailVO {

	private String name;
	private String picId;
	/**
	 * Defaults to false until set; this class does not define how the flag changes the display.
	 */
	private boolean showTimeMode;
	private List<CourseSubjectVO> subjectList;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public boolean isShowTimeMode() {
		return showTimeMode;
	}
	public void setShowTimeMode(boolean showTimeMode) {
		this.showTimeMode = showTimeMode;
	}
	public List<CourseSubjectVO> getSubjectList() {
		return subjectList;
	}
	public void setSubjectList(List<CourseSubjectVO> subjectList) {
		this.subjectList = subjectList;
	}
}
