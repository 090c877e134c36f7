/*
 * Holds one winner record as two strings, a phone number and an award name, with plain accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 中奖记录
 */
public class WinnerInfo {

	private String phoneNum;
	private String awardName;

	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getAwardName() {
		return awardName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
}
