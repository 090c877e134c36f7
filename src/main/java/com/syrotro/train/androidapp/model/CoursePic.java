/*
 * Pairs one course picture id with its description text, through plain getters and setters.
 */
package com.syrotro.train.androidapp.model;

/**
 * 课程图片
 */
public class CoursePic {

	private String picId;
	private String picDesc;

	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	public String getPicDesc() {
		return picDesc;
	}
	public void setPicDesc(String picDesc) {
		this.picDesc = picDesc;
	}
}
