/*
 * Shows two-button confirm dialogs and reports the pressed button to a DialogSimpleInterface as OK
 * or CANCEL. setBaseLayout stores a layout and four view ids in static fields that every later
 * call shares. Once a positive layout id is set, the string overloads build a full-screen
 * translucent Dialog from that layout; otherwise they fall back to a platform AlertDialog. The
 * view-based overloads always use an AlertDialog around the caller's view, and the resource-id
 * overload resolves its strings and delegates to the string version. Each method shows its dialog
 * before returning.
 */
package com.syrotro.smartfast.android.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.StringUtil;

public class SimpleDiloag {
	/**
	 * Callback that receives OK (0) or CANCEL (1); every dialog here passes one of these two
	 * constants, never the platform's own button codes.
	 */
	public static interface DialogSimpleInterface{
		public final static int OK = 0;
		public final static int CANCEL = 1;
		public void buttonCallBack(int which);
	}
	
	/**
	 * Zero means no custom layout is configured, and the string overloads test layoutId > 0 to
	 * choose the custom path. These ids are static, so one setBaseLayout call affects every dialog
	 * shown afterwards in the process.
	 */
	static int layoutId = 0;//弹出框自定义布局
	static int titleId = 0;//弹出框标题ID
	static int bodyId = 0;//弹出框内容ID
	static int okId = 0;//弹出框确定ID
	static int cancelId = 0;//弹出框取消ID
	/**
	 * 配置弹出框基础样式布局
	 * @param baseLayoutId 布局ID
	 * @param titleId 标题ID
	 * @param bodyId 内容ID
	 * @param okId 确定按钮ID
     * @param cancelId 取消按钮ID
	 */
	public static void setBaseLayout(int baseLayoutId,int titleId,int bodyId,int okId,int cancelId){
		layoutId = baseLayoutId;
		SimpleDiloag.titleId = titleId;
		SimpleDiloag.bodyId = bodyId;
		SimpleDiloag.okId = okId;
		SimpleDiloag.cancelId = cancelId;
	}
	/**
	 * 显示简单提示框
	 * @param title
	 * @param message
	 * @return
	 */
	public static Object oKCancelDialog(Context ct,String title,String message,final DialogSimpleInterface dsi){
		if(layoutId>0){
			// Empty labels are passed so that the layout's own button texts remain, because a
			// label is applied only when StringUtil does not judge it empty.
			return showCustomDialog(ct,title, message,"", "", dsi);
		}else{
			// The platform dialog has no preset button texts, so fixed confirm and cancel labels
			// are supplied here.
			return showDefaultDialog(ct,title, message,"确定", "取消", dsi);
		}
	}
	public static Object oKCancelDialog(Context ct,String title,String message,String okname,String cancelname,final DialogSimpleInterface dsi){
		if(layoutId>0){
			return showCustomDialog(ct,title, message,okname, cancelname, dsi);
		}else{
			return showDefaultDialog(ct, title, message, okname, cancelname, dsi);
		}
	}
	
	/**
	 * 显示自定义提示框
	 * @param ct
	 * @param title标题
	 * @param message内容
	 * @param okname确定按钮名称
	 * @param cancelname取消按钮名称
	 * @param dsi
	 */
	private static Dialog showCustomDialog(Context ct,String title,String message,String okname,String cancelname,final DialogSimpleInterface dsi){
		// The layout must contain views with titleId, bodyId, okId and cancelId; a missing one
		// gives null from findViewById, and the setText or listener call on it then throws.
		final Dialog customDialog = new Dialog(ct,android.R.style.Theme_Translucent_NoTitleBar);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //No Title
		customDialog.setContentView(layoutId);
		// A blank title leaves whatever text the layout's title view already has.
		if(!StringUtil.isEmptyString(title)){
			((TextView)customDialog.findViewById(titleId)).setText(title);
		}
		((TextView)customDialog.findViewById(bodyId)).setText(message);
		
		Button cancel = (Button)customDialog.findViewById(cancelId);
		// A null label hides the button entirely, while an empty one keeps the layout's text; for
		// example, cancelname null gives a dialog with only the OK button.
		if(cancelname == null){
			cancel.setVisibility(View.GONE);
		}else if(!StringUtil.isEmptyString(cancelname)){
			cancel.setText(cancelname);
		}
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// This path dismisses before invoking the callback, whereas the AlertDialog paths
				// invoke the callback first.
				customDialog.dismiss();
				if(dsi != null){
					dsi.buttonCallBack(DialogSimpleInterface.CANCEL);
				}
			}
		});
		Button ok = (Button)customDialog.findViewById(okId);
		if(okname == null){
			ok.setVisibility(View.GONE);
		}else if(!StringUtil.isEmptyString(okname)){
			ok.setText(okname);
		}
		ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				customDialog.dismiss();
				if(dsi != null){
					dsi.buttonCallBack(DialogSimpleInterface.OK);
				}
			}
		});
		customDialog.show();
		return customDialog;
	}
	
	private static AlertDialog showDefaultDialog(Context ct,String title,String message,String okname,String cancelname,final DialogSimpleInterface dsi){
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setMessage(message);
		// The back key can close this dialog without either callback firing, so dsi is not told
		// about that dismissal.
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setPositiveButton(okname, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				if(dsi != null){
					dsi.buttonCallBack(DialogSimpleInterface.OK);
				}
				dialog.dismiss();
			}
		});
		// The negative button is added only for a cancel label that StringUtil does not judge
		// empty; otherwise the dialog has only the OK button.
		if(!StringUtil.isEmptyString(cancelname)){
			builder.setNegativeButton(cancelname, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(dsi != null){
						dsi.buttonCallBack(DialogSimpleInterface.CANCEL);
					}
					dialog.dismiss();
				}
			});
		}
		AlertDialog ab = builder.create();
		ab.show();
		return ab;
	}
	
	/**
	 * 显示对话框，自定义对话框中的自定义组件
	 * @param ct
	 * @param view
	 * @param title
	 * @param message
	 * @param okname
	 * @param cancelname
	 * @param dsi
	 */
	public static void oKCancelDialog(Context ct,View view,String title,String message,String okname,String cancelname,final DialogSimpleInterface dsi){
		// Delegates with okDismiss true, so dismiss is requested after the OK callback.
		oKCancelDialog(ct, view, title, message, okname, cancelname, dsi,true);
	}
	
	/**
	 * 显示对话框，自定义对话框中的自定义组件
	 * @param ct
	 * @param view
	 * @param title
	 * @param message
	 * @param okname
	 * @param cancelname
	 * @param dsi
	 */
	public static AlertDialog oKCancelDialog(Context ct,View view,String title,String message,String okname,String cancelname,final DialogSimpleInterface dsi,final boolean okDismiss){
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.setMessage(message);
		// Not cancelable, so the back key does not close this dialog; only its buttons do.
		builder.setCancelable(false);
		builder.setView(view);
		builder.setTitle(title);
		if(!StringUtil.isEmptyString(cancelname)){
			// The cancel label goes on the positive slot and reports CANCEL, while okname goes on
			// the negative slot and reports OK. The platform places each button by its slot, not
			// by its meaning.
			builder.setPositiveButton(cancelname, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(dsi != null){
						dsi.buttonCallBack(DialogSimpleInterface.CANCEL);
					}
					dialog.dismiss();
				}
			});
		}
		builder.setNegativeButton(okname, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(dsi != null){
					dsi.buttonCallBack(DialogSimpleInterface.OK);
				}
				// okDismiss decides whether dismiss is requested after the OK callback has run.
				if(okDismiss){
					dialog.dismiss();
				}
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
		return ad;
	}
	
	
	public static Object oKCancelDialog(Context ct,int title,int message,int okname,int cancelname,final DialogSimpleInterface dsi){
		// Each id is resolved through getString, so all four must be valid string resources.
		// Because cancelname is never null here, this overload cannot hide the custom layout's
		// cancel button.
		return oKCancelDialog(ct,ct.getResources().getString(title), ct.getResources().getString(message), ct.getResources().getString(okname), ct.getResources().getString(cancelname), dsi);
	}
	
	/**
	 * Shows a cancelable AlertDialog around the given view, with no buttons, and does not return
	 * it.
	 */
	public static void showCustomViewDialog(Context ct, View v) {
		new AlertDialog.Builder(ct)
		.setView(v)
		.show();
	}
}
