/*
 * Bean for one feedback entry: the text, a feedBackTime and a replayTime, the submitting user's id
 * and nickname, and a contact phone. Every getter returns the stored value unchanged, which is
 * null if it was never set.
 */
package com.syrotro.train.androidapp.model;

public class FeedbackVO
{
	/**
	 * 用户反馈表内容
	 */
	private String text;
	/**
	 * Times are kept as Strings, so no date parsing or validation takes place here.
	 */
	private String feedBackTime;
	private String feedbackUserId;
	private String feedbackUserNickName;
	/**
	 * 联系电话
	 */
	private String phoneNum;
	/**
	 * Holds whatever the setter received; null when it was never set.
	 */
	private String replayTime;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getFeedBackTime() {
		return feedBackTime;
	}
	public void setFeedBackTime(String feedBackTime) {
		this.feedBackTime = feedBackTime;
	}
	
	public String getFeedbackUserId() {
		return feedbackUserId;
	}
	public void setFeedbackUserId(String feedbackUserId) {
		this.feedbackUserId = feedbackUserId;
	}
	public String getFeedbackUserNickName() {
		return feedbackUserNickName;
	}
	public void setFeedbackUserNickName(String feedbackUserNickName) {
		this.feedbackUserNickName = feedbackUserNickName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getReplayTime() {
		return replayTime;
	}
	public void setReplayTime(String replayTime) {
		this.replayTime = replayTime;
	}
	
	
}
