/*
 * Plain holder for one counsel message: when it was asked, its title, the reply text and reply
 * time, and the course id and organisation name it belongs to. Every field is a string that passes
 * straight through its accessors with no validation or conversion, so times stay in whatever text
 * form the caller supplied.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

public class CounselMessageVO {

	private String counselTime;
	private String counselTitle;
	private String replyCountent;
	private String courseId;
	private String orgName;
	private String replyTime;

	public String getCounselTime() {
		return counselTime;
	}

	public void setCounselTime(String counselTime) {
		this.counselTime = counselTime;
	}

	public String getCounselTitle() {
		return counselTitle;
	}

	public void setCounselTitle(String counselTitle) {
		this.counselTitle = counselTitle;
	}

	public String getReplyCountent() {
		return replyCountent;
	}

	public void setReplyCountent(String replyCountent) {
		this.replyCountent = replyCountent;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	

}
