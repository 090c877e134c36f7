/*
 * Wraps one server reply: status code, message, untyped data and a total count, plus an extra slot
 * filled locally.
 */
package com.syrotro.train.androidapp.model;

/**
 * 服务器返回: code 为 0 时成功, msg 为提示, data 为结果
 */
public class ReturnVO {

	/**
	 * An Integer rather than an int, so a reply without a code leaves it null. Comparing a null
	 * code to 0 through unboxing would throw.
	 */
	private Integer code;
	private String msg;
	/**
	 * Typed as Object, so readers cast or convert it to the type they expect.
	 */
	private Object data;
	private int total;//总条数
	private Object extra;//本地附加的结果, 如下载后的文件路径

	public Integer getCode() {
		return code;
	}
	public void setCode(Integer code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public Object getExtra() {
		return extra;
	}
	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
