/*
 * Holds a parent user's nickname, phone number, head picture id and list of babies, plus the id of
 * one baby marked as current.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import com.syrotro.train.androidapp.model.BabyInfoVO;
import java.util.List;

/**
 * 家长用户
 */
public class TrainParentsUserVO {

	private String nickName;
	private String phoneNum;
	private String headPicId;
	private String masterBabyId;//当前宝宝id
	/**
	 * masterBabyId is a separate String. Nothing here checks that it matches an entry in
	 * babyInfoList, or that the list is non-null or non-empty.
	 */
	private List<BabyInfoVO> babyInfoList;

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getHeadPicId() {
		return headPicId;
	}
	public void setHeadPicId(String headPicId) {
		this.headPicId = headPicId;
	}
	public String getMasterBabyId() {
		return masterBabyId;
	}
	public void setMasterBabyId(String masterBabyId) {
		this.masterBabyId = masterBabyId;
	}
	public List<BabyInfoVO> getBabyInfoList() {
		return babyInfoList;
	}
	public void setBabyInfoList(List<BabyInfoVO> babyInfoList) {
		this.babyInfoList = babyInfoList;
	}
}
