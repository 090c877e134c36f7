/*
 * Extends the list form of a subject with the full author object, a list of picture objects and a
 * collected flag. Every inherited field comes from ForumSubjectVO unchanged.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.util.List;

/**
 * 帖子详情
 */
public class ForumSubjectDetailVO extends ForumSubjectVO {

	private UserInfoVO createUser;
	private List<SimplePictureVO> picList;
	/**
	 * A primitive boolean, so a detail object that never had it set reports false.
	 */
	private boolean hasUserCollected;

	public UserInfoVO getCreateUser() {
		return createUser;
	}
	public void setCreateUser(UserInfoVO createUser) {
		this.createUser = createUser;
	}
	public List<SimplePictureVO> getPicList() {
		return picList;
	}
	public void setPicList(List<SimplePictureVO> picList) {
		this.picList = picList;
	}
	public boolean isHasUserCollected() {
		return hasUserCollected;
	}
	public void setHasUserCollected(boolean hasUserCollected) {
		this.hasUserCollected = hasUserCollected;
	}
}
