/*
 * Describes the settings of one message source: its type, title, introduction, address, picture id
 * and an accept flag.
 */
package com.syrotro.train.androidapp.model.vo_version_2_3;

/**
 * 消息来源的设置
 */
public class MsgConfigVO {

	/**
	 * type is a primitive int whose values are given no meaning here.
	 */
	private int type;
	private String title;
	private String introduction;
	private String address;
	private String picId;
	private boolean acceptMsg;//是否接收消息

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
	}
	/**
	 * As a primitive boolean, acceptMsg reads false for any source on which it was never set.
	 */
	public boolean isAcceptMsg() {
		return acceptMsg;
	}
	public void setAcceptMsg(boolean acceptMsg) {
		this.acceptMsg = acceptMsg;
	}
}
