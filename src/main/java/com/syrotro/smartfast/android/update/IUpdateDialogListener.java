/*
 * Callback run after the update dialog is dismissed by Cancel.
 */
package com.syrotro.smartfast.android.update;

public interface IUpdateDialogListener {
	public void cancelUpdate();
}
