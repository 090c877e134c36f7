package com.syrotro.common.view.bottomview;

/**
 * 底部按钮项：名称与图标
 */
public class BottomViewInfo {
	private String name;
	private int resId;

	public BottomViewInfo(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}
}
