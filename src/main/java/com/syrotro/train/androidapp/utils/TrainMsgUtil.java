/*
 * Shows and hides one shared loading dialog. Both methods lock on the class, and the static field
 * holds the dialog on screen.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;

import com.syrotro.train.androidapp.dialog.LoadingDialog;

public class TrainMsgUtil {
	private static LoadingDialog loadingDialog;
	
	//不允许实例化
	private TrainMsgUtil(){
		
	}
	
	/**
	 * 弹出正在加载中的对话框
	 * @param context
	 */
	public static void showLoading(Context context){
		synchronized (TrainMsgUtil.class) {
			// A dialog is created only when none is held or the held one is not showing, so
			// repeated calls don't stack dialogs.
			if(loadingDialog == null || !loadingDialog.isShowing()){
				try {
					loadingDialog = new LoadingDialog(context);
					loadingDialog.show();
				} catch (Throwable e) {
					e.printStackTrace();
					// If creating or showing fails, the field is cleared so that the next call
					// tries again.
					loadingDialog = null;
				}
			}
		}
	}
	
	/**
	 * 取消显示的正在加载中的对话框
	 */
	public static void hideLoading(){
		synchronized (TrainMsgUtil.class) {
			if(loadingDialog != null){
				try {
					// The field is cleared even when cancel throws.
					loadingDialog.cancel();
					loadingDialog = null;
				} catch (Throwable e) {
					e.printStackTrace();
					loadingDialog = null;
				}
			}
		}		
	}	
}
