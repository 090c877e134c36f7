/*
 * Holds the latest content and its time, both as text, together with an unread count for one
 * message type.
 */
package com.syrotro.train.androidapp.model.vo_version_2_3;

/**
 * 消息类型行: 最新一条消息及未读数
 */
public class MessageTypeVO {

	private String content;
	private String time;
	/**
	 * newMsgCount is a primitive int and reads 0 when unset.
	 */
	private int newMsgCount;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getNewMsgCount() {
		return newMsgCount;
	}
	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
}
