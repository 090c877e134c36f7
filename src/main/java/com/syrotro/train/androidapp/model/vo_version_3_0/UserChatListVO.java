/*
 * Holds one row of a user chat list: the other user's id, name and picture id, an unread message
 * count, and the newest message's summary and time. It is a serializable bean whose getters return
 * stored values unchanged, shaped like the organisation chat row but keyed by user.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

import java.io.Serializable;

/**
 * Description :用户会话列表
 */
public class UserChatListVO implements Serializable {
	private static final long serialVersionUID = 4524855812936833924L;

	private String userId;
	private String userName;
	private String userPicId;
	private int noReadCount;
	private String newestSummary;
	private String newestTime;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPicId() {
		return userPicId;
	}
	public void setUserPicId(String userPicId) {
		this.userPicId = userPicId;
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
