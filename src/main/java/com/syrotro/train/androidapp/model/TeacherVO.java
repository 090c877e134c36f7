/*
 * Holds one teacher's id, name, detail text and picture id, through plain accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 教师
 */
public class TeacherVO {

	private String id;
	private String tcName;
	private String tcDetail;
	private String picId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTcName() {
		return tcName;
	}
	public void setTcName(String tcName) {
		this.tcName = tcName;
	}
	public String getTcDetail() {
		return tcDetail;
	}
	public void setTcDetail(String tcDetail) {
		this.tcDetail = tcDetail;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
}
