package com.syrotro.smartfast.android.activity;

/**
 * <p>Activity的状态接口，返回当前Activity是否存在</p>
 * 
 */
public interface IActivityStatus {

	/**
	 * True once the activity has been destroyed.
	 */
	boolean isThisDestroyed();

}
