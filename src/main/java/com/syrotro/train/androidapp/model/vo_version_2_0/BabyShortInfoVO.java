/*
 * Carries a baby's sex as an int and a free-text description, and can be serialized as a whole.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.io.Serializable;

/**
 * 宝宝简要信息
 */
public class BabyShortInfoVO implements Serializable {

	/**
	 * A fixed serial id, so changing it breaks the reading of instances serialized before.
	 */
	private static final long serialVersionUID = 1L;

	private int sex;
	private String description;

	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
