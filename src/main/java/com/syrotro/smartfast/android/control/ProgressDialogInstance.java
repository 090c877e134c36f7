/*
 * Keeps at most one progress dialog for the whole process. Every show call first cancels any open
 * dialog, records the id of the activity that opened it, and shows a new indeterminate, cancelable
 * dialog with either a message or a custom view. checkActivityUUID lets callers test whether the
 * current dialog was opened by a given activity, and cancleProgressDialog dismisses the dialog and
 * drops it.
 */
package com.syrotro.smartfast.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.syrotro.smartfast.android.activity.AbstractActivity;
import com.syrotro.smartfast.android.activity.AbstractFragmentActivity;
import com.syrotro.smartfast.android.util.StringUtil;

/**
 * 全局进度对话框
 */
public final class ProgressDialogInstance {

	/**
	 * Created lazily by the first getInstance call and shared afterwards, so all callers work with
	 * the same dialog slot.
	 */
	private static ProgressDialogInstance instance = null;

	private ProgressDialog progressDialog;
	
	/**
	 * Set each time a dialog is shown and not cleared on cancel, so it keeps naming the last
	 * opener.
	 */
	private String activityUUID;
	
	private ProgressDialogInstance() {}
	
	public static ProgressDialogInstance getInstance() {
		if(instance == null)
			instance = new ProgressDialogInstance();
		return instance;
	}
	
	public void showProgressDialog(Context context, String message) {
		initDialogView(context, message, null, null);
	}
	
	public void showProgressDialog(Context context, String message, DialogInterface.OnDismissListener listener) {
		initDialogView(context, message, null, listener);
	}
	
	private void initDialogView(Context context, String message, View view, DialogInterface.OnDismissListener listener) {
		// Cancelling first means a second show replaces the current dialog instead of stacking a
		// new one on top.
		cancleProgressDialog();

		setActivityUUID(context);
		progressDialog = new ProgressDialog(context);
		// The message is used only when no custom view is supplied.
		if(view == null)
			progressDialog.setMessage(message);
		else
			progressDialog.setView(view);
		if(listener != null)
			progressDialog.setOnDismissListener(listener);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	public void showProgressDialog(Context context, View view) {
		initDialogView(context, null, view, null);
	}

	/**
	 * 记录调用进度对话框的Activity的id
	 * @param context
	 */
	private void setActivityUUID(Context context) {
		if ( context instanceof AbstractActivity) {
			activityUUID = ((AbstractActivity)context).getActivityId();
		} else if ( context instanceof AbstractFragmentActivity) {
			activityUUID = ((AbstractFragmentActivity)context).getActivityId();
		} else {
			// An empty id can never match, because checkActivityUUID rejects an empty argument.
			activityUUID = "";
		}
		
	}
	
	/**
	 * 进度对话框调用时的Activity的id与给定id是否相同
	 * @param activityUUID
	 * @return
	 */
	public boolean checkActivityUUID(String activityUUID) {
		// Returns true only for a non-empty id equal to the one recorded at the last show.
		if (StringUtil.isEmptyString(activityUUID) || !activityUUID.equals(this.activityUUID)) {
			return false;
		}
		return true;
	}
	
	public void showProgressDialog(Context context, int resid) {
		showProgressDialog(context, context.getResources().getString(resid));
	}
	
	public void showProgressDialog(Context context) {
		showProgressDialog(context, "正在加载数据...");
	}
	
	public void cancleProgressDialog() {
		if(progressDialog != null) {
			try {
				// The dialog is dismissed only if it is still showing, and the reference is
				// cleared either way, so a later show always starts fresh.
				if (this.progressDialog.isShowing())
					this.progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 对话框所属窗口已不存在
			}
			this.progressDialog = null;
		}
	}
	
}
