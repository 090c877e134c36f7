/*
 * Serializable search result for a baby: nickname, birthday, sex, id, and head picture id and
 * path. All are Strings held as given through plain accessors.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;

public class SearchBabyVO implements Serializable {

	/**
	 * Changing this fixed value makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2161942086427623220L;

	/**
	 * Fields start with capitals while their parameters do not, which is why setters assign
	 * without this.
	 */
	private String NickName;

	private String BirthDay;

	private String HeadPicID;

	private String HeadPicPath;

	private String BabyId;

	private String BabySex;

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}

	public String getHeadPicID() {
		return HeadPicID;
	}

	public void setHeadPicID(String headPicID) {
		HeadPicID = headPicID;
	}

	public String getHeadPicPath() {
		return HeadPicPath;
	}

	public void setHeadPicPath(String headPicPath) {
		HeadPicPath = headPicPath;
	}

	public String getBabyId() {
		return BabyId;
	}

	public void setBabyId(String babyId) {
		BabyId = babyId;
	}

	public String getBabySex() {
		return BabySex;
	}

	public void setBabySex(String babySex) {
		BabySex = babySex;
	}

}
