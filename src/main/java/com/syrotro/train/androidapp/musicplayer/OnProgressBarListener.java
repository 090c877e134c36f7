/*
 * Callback for a progress bar change, giving the current value out of max.
 */
package com.syrotro.train.androidapp.musicplayer;

public interface OnProgressBarListener{
	public void onProgressChange(int current, int max);
}
