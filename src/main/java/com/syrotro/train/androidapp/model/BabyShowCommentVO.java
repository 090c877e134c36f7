package com.syrotro.train.androidapp.model;

/**
 * 宝宝秀评论
 */
public class BabyShowCommentVO {

	private String topicId;
	private String content;

	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
