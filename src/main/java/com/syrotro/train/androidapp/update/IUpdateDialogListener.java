/*
 * Callback that the update dialog calls when the user cancels, by button or back key.
 */
package com.syrotro.train.androidapp.update;

public interface IUpdateDialogListener {
	/**
	 * 取消更新APP
	 */
	void cancelUpdate();
}
