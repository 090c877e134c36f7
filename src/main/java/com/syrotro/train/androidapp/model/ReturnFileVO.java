/*
 * Holds one returned file: its id, a type string and the file content as text, with plain
 * accessors.
 */
package com.syrotro.train.androidapp.model;

/**
 * 文件下载结果; content 为 Base64 编码的文件内容
 */
public class ReturnFileVO {

	private String id;
	private String type;//例如 voice
	/**
	 * Kept encoded as received; readers decode it themselves.
	 */
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
