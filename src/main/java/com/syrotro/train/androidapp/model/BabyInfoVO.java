/*
 * Holds one child's profile: id, nickname, birthday text, sex code, head picture id and local head
 * picture path, with plain accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 宝宝信息; selected 只在本地列表中标记选中的宝宝
 */
public class BabyInfoVO {

	private String id;
	private String nickName;
	private String birthday;//yyyy-MM-dd
	/**
	 * An int code; this class does not define which value means which sex.
	 */
	private int sex;
	private String headPicId;
	private String headPicPath;//本地头像路径
	/**
	 * A primitive boolean, so a newly constructed entry starts unselected.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getHeadPicId() {
		return headPicId;
	}
	public void setHeadPicId(String headPicId) {
		this.headPicId = headPicId;
	}
	public String getHeadPicPath() {
		return headPicPath;
	}
	public void setHeadPicPath(String headPicPath) {
		this.headPicPath = headPicPath;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
