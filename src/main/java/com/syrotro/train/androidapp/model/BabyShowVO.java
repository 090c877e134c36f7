/*
 * Carries one baby show post: course id, text, local image paths and a target width and height,
 * all read and set through plain accessors.
 */
package com.syrotro.train.androidapp.model;

import java.util.List;

/**
 * 宝宝秀; 图片按 imagePathWidth x imagePathHeight 压缩后上传
 */
public class BabyShowVO {

	private String courseId;
	private String content;
	/**
	 * Starts null rather than as an empty list, so readers must check it before iterating.
	 */
	private List<String> imagePathList;//本地图片路径
	/**
	 * Width and height both default to 0 until set.
	 */
	private int imagePathWidth;
	private int imagePathHeight;

	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public List<String> getImagePathList() {
		return imagePathList;
	}
	public void setImagePathList(List<String> imagePathList) {
		this.imagePathList = imagePathList;
	}
	public int getImagePathWidth() {
		return imagePathWidth;
	}
	public void setImagePathWidth(int imagePathWidth) {
		this.imagePathWidth = imagePathWidth;
	}
	public int getImagePathHeight() {
		return imagePathHeight;
	}
	public void setImagePathHeight(int imagePathHeight) {
		this.imagePathHeight = imagePathHeight;
	}
}
