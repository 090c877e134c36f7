package com.syrotro.pulltorefresh;

/**
 * 下拉/上拉提示的设置
 */
public interface ILoadingLayout {

	/**
	 * 设置提示下方的上次更新时间
	 */
	void setLastUpdatedLabel(CharSequence label);
}
