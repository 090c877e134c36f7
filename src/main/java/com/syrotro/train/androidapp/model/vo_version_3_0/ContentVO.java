/*
 * One segment of mixed text and picture content: a type, a body and an optional caption, all
 * Strings.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

/**
 * 图文内容的一段; type 为文字或图片, 图片时 body 为图片id
 */
public class ContentVO {

	/**
	 * type is a String, so checks against it must use equals and not reference comparison.
	 */
	private String type;
	private String body;
	private String caption;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
}
