/*
 * Describes one stored picture by its id and three SimplePictureAttrVO entries for the original,
 * lower and lowest sizes, any of which may be null until set.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

import java.io.Serializable;

/**
 * 缩略图类
 * 
 */

public class SimplePictureVO implements Serializable {

	/**
	 * Kept fixed so that compatible changes to the class do not break reading objects serialised
	 * earlier.
	 */
	private static final long serialVersionUID = -4297414007574126611L;

	private String id;// 图片文件服务id
	private SimplePictureAttrVO original;
	private SimplePictureAttrVO lower;
	private SimplePictureAttrVO lowest;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SimplePictureAttrVO getOriginal() {
		return original;
	}

	public void setOriginal(SimplePictureAttrVO original) {
		this.original = original;
	}

	public SimplePictureAttrVO getLower() {
		return lower;
	}

	public void setLower(SimplePictureAttrVO lower) {
		this.lower = lower;
	}

	public SimplePictureAttrVO getLowest() {
		return lowest;
	}

	public void setLowest(SimplePictureAttrVO lowest) {
		this.lowest = lowest;
	}

}
