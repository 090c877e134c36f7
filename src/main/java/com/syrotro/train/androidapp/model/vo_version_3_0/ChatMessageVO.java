/*
 * Extends SysMsgVo with two plain fields, the text content and a display flag.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

/**
 * 在线咨询中的一条消息: 与系统消息同样的类型、标题、摘要和图片, 另有文字内容; showTime 只在本地标记是否显示时间
 */
public class ChatMessageVO extends SysMsgVo {

	private String content;
	/**
	 * showTime reads false until it is set.
	 */
	private boolean showTime;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isShowTime() {
		return showTime;
	}
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
