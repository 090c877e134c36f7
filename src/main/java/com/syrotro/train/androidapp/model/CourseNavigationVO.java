/*
 * Bean for course navigation data: a menu list of CourseTypeVO, the zhaojiaoId, and two lists of
 * AgeVO. The getters return the stored list references themselves, so callers share the same lists
 * this object holds, and each is null until its setter runs.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/**
 * @description 课程导航栏信息
 * 
 * 
 */
public class CourseNavigationVO {
	// 课程分类列表
	private List<CourseTypeVO> menuCoursetTypeList;
	// 招教ID
	private String zhaojiaoId;
	// 招教用户年龄及分段总人数列表
	private List<AgeVO> zhaojiaoAgeList;
	// 课程年龄及分段总人数列表
	private List<AgeVO> courseAgeList;

	public List<CourseTypeVO> getMenuCoursetTypeList() {
		return menuCoursetTypeList;
	}

	public void setMenuCoursetTypeList(List<CourseTypeVO> menuCoursetTypeList) {
		this.menuCoursetTypeList = menuCoursetTypeList;
	}

	public String getZhaojiaoId() {
		return zhaojiaoId;
	}

	public void setZhaojiaoId(String zhaojiaoId) {
		this.zhaojiaoId = zhaojiaoId;
	}

	public List<AgeVO> getZhaojiaoAgeList() {
		return zhaojiaoAgeList;
	}

	public void setZhaojiaoAgeList(List<AgeVO> zhaojiaoAgeList) {
		this.zhaojiaoAgeList = zhaojiaoAgeList;
	}

	public List<AgeVO> getCourseAgeList() {
		return courseAgeList;
	}

	public void setCourseAgeList(List<AgeVO> courseAgeList) {
		this.courseAgeList = courseAgeList;
	}
}
