/*
 * Extends CourseType with a course count and a list of child types of the same class, so types can
 * nest into a tree of any depth.
 */
package com.syrotro.train.androidapp.model;

import com.syrotro.train.androidapp.model.test.CourseType;
import java.util.List;

/**
 * 课程类型及其子类型
 */
public class CourseTypeVO extends CourseType {

	private int subCourseNum;//子类型下的课程数
	/**
	 * Null until set, so leaf types can leave it empty.
	 */
	private List<CourseTypeVO> subList;

	public int getSubCourseNum() {
		return subCourseNum;
	}
	public void setSubCourseNum(int subCourseNum) {
		this.subCourseNum = subCourseNum;
	}
	public List<CourseTypeVO> getSubList() {
		return subList;
	}
	public void setSubList(List<CourseTypeVO> subList) {
		this.subList = subList;
	}
}
