package com.syrotro.train.androidapp.utils;

/**
 * One page of the home ad carousel: the picture shown and the item its tap opens.
 * type: 0 course, 1 org, 2 activity, 3 lottery; courseId holds the id of that item.
 */
public class ADUtil {
	private String picId;
	private String courseId;
	private int type;

	public ADUtil(String picId, String courseId, String contextId, int type) {
		this.picId = picId;
		this.courseId = courseId;
		this.type = type;
	}

	public String getPicId() {
		return picId;
	}

	public String getCourseId() {
		return courseId;
	}

	public int getType() {
		return type;
	}
}
