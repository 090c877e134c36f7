/*
 * Holds one reply notice: the subject id, the replying user, the reply time, the reply text and
 * the text that was replied to. MessageVO holds it in its fsmessagevo field.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.io.Serializable;

/**
 * 帖子回复消息
 */
public class ForumSubjectReplyMessageVO implements Serializable {

	/**
	 * A fixed serial id, which serialized MessageVO objects also depend on, since they write this
	 * object as part of themselves.
	 */
	private static final long serialVersionUID = 1L;

	private String subjectId;
	private UserInfoVO replyUser;
	/**
	 * replyTime is stored as text and is not parsed here.
	 */
	private String replyTime;
	private String content;
	private String sourceContent;//被回复的内容

	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public UserInfoVO getReplyUser() {
		return replyUser;
	}
	public void setReplyUser(UserInfoVO replyUser) {
		this.replyUser = replyUser;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSourceContent() {
		return sourceContent;
	}
	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}
}
