/*
 * Describes the floor that a reply answers: its floor number, the name of its author and its
 * content as ContentVO segments.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import java.util.List;

/**
 * 被回复的楼层
 */
public class ForumParentSubjectReplyVO {

	private int floorNum;
	private String replyUserName;
	/**
	 * The setter keeps the list it is given, so later changes the caller makes to that list show
	 * through here.
	 */
	private List<ContentVO> parts;

	public int getFloorNum() {
		return floorNum;
	}
	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}
	public String getReplyUserName() {
		return replyUserName;
	}
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
	public List<ContentVO> getParts() {
		return parts;
	}
	public void setParts(List<ContentVO> parts) {
		this.parts = parts;
	}
}
