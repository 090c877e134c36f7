/*
 * Names one topic type by id, name, description and logo. Each field is a String, and each getter
 * returns what its setter last stored.
 */
package com.syrotro.train.androidapp.model.vo_version_2_0;

/**
 * 发现页的专题类型
 */
public class SubjectTypeVO {

	private String id;
	private String name;
	private String description;
	private String logo;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
}
