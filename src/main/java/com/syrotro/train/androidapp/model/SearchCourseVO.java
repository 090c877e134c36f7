/*
 * Adds a course id to the fields inherited from CourseItem for one search hit.
 */
package com.syrotro.train.androidapp.model;

import com.syrotro.train.androidapp.utils.CourseItem;

/**
 * 搜索结果中的一条课程; bizId 是课程id
 */
public class SearchCourseVO extends CourseItem {

	private String bizId;

	public String getBizId() {
		return bizId;
	}
	public void setBizId(String bizId) {
		this.bizId = bizId;
	}
}
