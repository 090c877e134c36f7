/*
 * Holds an organisation's detail: name, picture id, introduction, address text, a map position as
 * a Point and three boolean flags, all through plain accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 机构详情
 */
public class OrgVO {

	private String orgName;
	private String picId;
	private String introduction;
	private String address;
	/**
	 * A Point object that is null until set. It is separate from the address text, and nothing
	 * here keeps the two in step.
	 */
	private Point gisPosition;
	/**
	 * collected, followed and haveActivity all start false until set.
	 */
	private boolean collected;
	private boolean followed;
	private boolean haveActivity;

	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getPicId() {
		return picId;
	}
	public void setPicId(String picId) {
		this.picId = picId;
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
	public Point getGisPosition() {
		return gisPosition;
	}
	public void setGisPosition(Point gisPosition) {
		this.gisPosition = gisPosition;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	public boolean isHaveActivity() {
		return haveActivity;
	}
	public void setHaveActivity(boolean haveActivity) {
		this.haveActivity = haveActivity;
	}
}
