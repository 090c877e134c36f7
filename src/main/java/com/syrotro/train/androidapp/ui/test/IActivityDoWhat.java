/*
 * Declares hooks to run just before the current activity stops or pauses.
 */
package com.syrotro.train.androidapp.ui.test;

public interface IActivityDoWhat {
	
	/**
	 * 当前Activity触发onStop()之前的操作
	 */
	public void onStop();
	
	/**
	 * 当前Activity触发onPause()之前的操作
	 */
	public void onPause();
	
}
