/*
 * Each constant carries a numeric value from 1 to 8 and a display text, e.g. classCourse yields 5
 * from getValue. Because searchCourseList has a body, it compiles to an anonymous subclass, so its
 * getClass() differs from the enum class while getDeclaringClass() does not.
 */
package com.syrotro.train.androidapp.model;

/**
 * 课程搜索参数
 * 
 * 
 */
public enum CourseSearchTypeEnum {
	/**
	 * 热门课程
	 */
	hotCourse(1, "热门课程"),
	/**
	 * 推荐课程
	 */
	recommendCourse(2, "推荐课程"),
	/**
	 * 收藏课程
	 */
	collectCourse(3, "收藏课程"),
	/**
	 * 预约课程
	 */
	bookingCourse(4, "预约课程"),
	/**
	 * 分类课程
	 */
	classCourse(5, "分类课程"),
	/**
	 * 猜你喜欢
	 */
	guestYourLike(6, "猜你喜欢"),
	/**
	 * 机构课程列表
	 */
	orgCourseList(7, "机构课程"),
	/**
	 * 搜索课程列表
	 */
	searchCourseList(8, "搜索") {
	};

	private CourseSearchTypeEnum(int value, String text) {
		this.value = value;
		this.text = text;
	}

	/**
	 * Set once by the constructor and never changed afterward.
	 */
	private int value;
	private String text;

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

}
