/*
 * Wraps one of three kinds of message under a shared id and creation time. Each setter stores its
 * value independently, so readers find the kind by checking which of the three nested fields is
 * non-null.
 */
package com.syrotro.train.androidapp.model.vo_version_2_3;

import com.syrotro.train.androidapp.model.vo_version_2_0.CounselMessageVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectReplyMessageVO;
import java.io.Serializable;

/**
 * 我的消息; 按类型只有 cmessagevo, fsmessagevo, orgmessagevo 之一有值
 */
public class MessageVO implements Serializable {

	/**
	 * Serializing this object also writes whichever nested message is set, so that message's class
	 * must be Serializable too. ForumSubjectReplyMessageVO and MyMessageOrgVO both are.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String createTime;
	private CounselMessageVO cmessagevo;//咨询消息
	private ForumSubjectReplyMessageVO fsmessagevo;//帖子回复消息
	private MyMessageOrgVO orgmessagevo;//机构消息

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public CounselMessageVO getCmessagevo() {
		return cmessagevo;
	}
	public void setCmessagevo(CounselMessageVO cmessagevo) {
		this.cmessagevo = cmessagevo;
	}
	public ForumSubjectReplyMessageVO getFsmessagevo() {
		return fsmessagevo;
	}
	public void setFsmessagevo(ForumSubjectReplyMessageVO fsmessagevo) {
		this.fsmessagevo = fsmessagevo;
	}
	public MyMessageOrgVO getOrgmessagevo() {
		return orgmessagevo;
	}
	public void setOrgmessagevo(MyMessageOrgVO orgmessagevo) {
		this.orgmessagevo = orgmessagevo;
	}
}
