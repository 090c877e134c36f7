/*
 * Describes one city: numeric id, name, whether it has courses, whether it is operating, and its
 * sort letters. The same type also acts as a container. Its hot and all lists hold nested CityVO
 * objects, so one object can carry a whole city list.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 城市; hot/all 只在城市列表中使用
 */
public class CityVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int nid;
	private String name;
	private boolean hasCourse;
	private boolean operating;//是否已开通
	private String sortLetters;//拼音首字母
	/**
	 * Null on a single city entry unless set; only a container object fills hot and all.
	 */
	private List<CityVO> hot;//热门城市
	private List<CityVO> all;//全部城市

	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isHasCourse() {
		return hasCourse;
	}
	public void setHasCourse(boolean hasCourse) {
		this.hasCourse = hasCourse;
	}
	public boolean isOperating() {
		return operating;
	}
	public void setOperating(boolean operating) {
		this.operating = operating;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public List<CityVO> getHot() {
		return hot;
	}
	public void setHot(List<CityVO> hot) {
		this.hot = hot;
	}
	public List<CityVO> getAll() {
		return all;
	}
	public void setAll(List<CityVO> all) {
		this.all = all;
	}
}
