/*
 * Serializable summary of a user: the user id, account type name, nickname, head picture id,
 * organisation id, and a BabyShortInfoVO held in the field babay.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.io.Serializable;

public class UserInfoVO implements Serializable {

	private static final long serialVersionUID = -4909830383461267784L;
	private String userId;
	private String accountTypeName;
	private String nickName;
	private String headPicId;
	private String orgId;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Declared among the methods but still an ordinary instance field, so it is serialised with
	 * the rest, and BabyShortInfoVO must itself be serializable.
	 */
	private BabyShortInfoVO babay;
	
	
	public String getAccountTypeName() {
		return accountTypeName;
	}
	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadPicId() {
		return headPicId;
	}
	public void setHeadPicId(String headPicId) {
		this.headPicId = headPicId;
	}
	public BabyShortInfoVO getBabay() {
		return babay;
	}
	public void setBabay(BabyShortInfoVO babay) {
		this.babay = babay;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	
	
}
