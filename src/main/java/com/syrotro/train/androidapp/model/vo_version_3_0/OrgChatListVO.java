/*
 * Holds one row of an organisation chat list: which organisation it is, its name and picture id,
 * how many messages are unread, and a summary and time of the newest message. It is a plain
 * serializable bean, and every getter returns the stored value unchanged, so a null that was set
 * stays null.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

import java.io.Serializable;

/**
 * Description :机构会话列表
 */
public class OrgChatListVO implements Serializable {
	private static final long serialVersionUID = 4524855812936833924L;

	private String orgId;
	private String orgName;
	private String orgPicId;
	/**
	 * Unread message count; a plain int, so it reads 0 until set.
	 */
	private int noReadCount;
	private String newestSummary;
	private String newestTime;
	
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgPicId() {
		return orgPicId;
	}
	public void setOrgPicId(String orgPicId) {
		this.orgPicId = orgPicId;
	}
	public int getNoReadCount() {
		return noReadCount;
	}
	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}
	public String getNewestSummary() {
		return newestSummary;
	}
	public void setNewestSummary(String newestSummary) {
		this.newestSummary = newestSummary;
	}
	public String getNewestTime() {
		return newestTime;
	}
	public void setNewestTime(String newestTime) {
		this.newestTime = newestTime;
	}
	
	
}
