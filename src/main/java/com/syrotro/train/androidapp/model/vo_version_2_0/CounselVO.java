/*
 * Plain holder for one counsel entry: its id, when it was made, the asking user's name, its title
 * and the reply text. All five fields are strings passed straight through accessors with no
 * checks, so an entry without a reply simply leaves that field null.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

public class CounselVO {

	private String id;
	private String counselTime;
	private String counselUserName;
	private String counselTitle;
	private String replyCountent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCounselTime() {
		return counselTime;
	}

	public void setCounselTime(String counselTime) {
		this.counselTime = counselTime;
	}

	public String getCounselUserName() {
		return counselUserName;
	}

	public void setCounselUserName(String counselUserName) {
		this.counselUserName = counselUserName;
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

}
