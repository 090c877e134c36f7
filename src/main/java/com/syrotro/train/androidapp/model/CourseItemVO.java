/*
 * Bean for one course-list entry: a name, an id, a picture id, a description and a training
 * target. Each is a String passed through unchanged by its getter and setter.
 */
package com.syrotro.train.androidapp.model;

/**
 * @description 课程列表信息
 * 
 * 
 */
public class CourseItemVO {

	/**
	 * 课程名称
	 */
	private String coureseName;
	/**
	 * 课程ID
	 */
	private String coureseId;
	/**
	 * 课程图片ID
	 */
	private String coursePicId;

	/**
	 * 课程简介
	 */
	private String description;
	/**
	 * 培训对象
	 */
	private String trainObject;

	/**
	 * Unlike most CourseVO getters, these return null rather than an empty string when the value
	 * was never set.
	 */
	public String getTrainObject() {
		return trainObject;
	}

	public void setTrainObject(String trainObject) {
		this.trainObject = trainObject;
	}

	public String getCoureseName() {
		return coureseName;
	}

	public void setCoureseName(String coureseName) {
		this.coureseName = coureseName;
	}

	public String getCoureseId() {
		return coureseId;
	}

	public void setCoureseId(String coureseId) {
		this.coureseId = coureseId;
	}

	public String getCoursePicId() {
		return coursePicId;
	}

	public void setCoursePicId(String coursePicId) {
		this.coursePicId = coursePicId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
