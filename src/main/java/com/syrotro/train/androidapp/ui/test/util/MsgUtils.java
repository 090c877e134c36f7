/*
 * Shows progress dialogs, warning dialogs and toasts by wrapping the UI work in a Runnable that
 * checkContextIsNull hands to showUI_inMainThread, which posts it on the caller's Handler after
 * 500 ms. At most one progress dialog and one warning dialog exist at once: each lives in a static
 * field that its dismiss listener clears, and a request made while one exists is ignored. The
 * progress path also checks a token that hideProgressDialog bumps, so a hide issued inside the
 * delay cancels the pending show. sendMsg and isProgressDialogShow are standalone helpers.
 */
package com.syrotro.train.androidapp.ui.test.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syrotro.smartfast.android.activity.IActivityStatus;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;

/**
 * 弹出框
 */
public class MsgUtils
{
	private static final	String	NET_WORKING		= "内容加载中";
	public static final String WAIT_MSG = "%s,请稍候...";
	public static final String NET_WORK_MSG = String.format(WAIT_MSG, NET_WORKING);
	public static final int CLOSE_DIALOG = 20002; //关闭对话框的桥接
	
	/**
	 * Holds the current progress dialog; reset to null on dismiss, on hide, or when the show was
	 * skipped.
	 */
	static ProgressDialog 	progresDialog	= null;
	static AlertDialog		warningDialog	= null;
	/**
	 * Incremented by each hideProgressDialog call; a pending show runs only if the value it
	 * captured still matches.
	 */
	static int				progressShowToken	= 0;
	
	/**
	 * 展示详细进度条
	 * 
	 * @throws Exception
	 * 
	 */
	public static void showProgressDialog(final Context context, Handler handler, final String msg, final Runnable doRunnable) throws Exception
	{
		// Captured now, at request time, not when the posted runnable runs.
		final int showToken = progressShowToken;
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				// Example: the token is 3 when captured, hideProgressDialog makes it 4 before the
				// 500 ms delay ends, so 3 != 4 and nothing is shown.
				if (showToken != progressShowToken)
					return;
				
				// An existing dialog is left as is, so a second call neither replaces it nor
				// changes its message.
				if (progresDialog == null)
				{
					
					progresDialog = new ProgressDialog(context);
					
					String temp_msg = checkMsgIsNull(msg);
					progresDialog.setMessage(temp_msg);
					progresDialog.setCancelable(true);
					progresDialog.setCanceledOnTouchOutside(false);
					progresDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface dialog)
						{
							progresDialog = null;
						}
					});

					// doRunnable runs only once the dialog is actually displayed, so it never runs
					// when the show is skipped below.
					progresDialog.setOnShowListener(new DialogInterface.OnShowListener()
					{
						
						public void onShow(DialogInterface dialog)
						{
							if(doRunnable != null)
								doRunnable.run();
						}
					});
					// The dialog is shown only for contexts implementing IActivityStatus that
					// report not destroyed; any other context never gets it shown.
					if( !progresDialog.isShowing() && context instanceof IActivityStatus )
					{
						IActivityStatus activityStatus = (IActivityStatus) context;
						if(!activityStatus.isThisDestroyed())
							progresDialog.show();
					}
					// Drops an unshown dialog so the next request can build a fresh one instead of
					// being blocked by the null check above.
					if(!progresDialog.isShowing())
						progresDialog = null;
				};
			}
		};

		// A null context only logs and returns; a null handler makes showUI_inMainThread throw.
		checkContextIsNull(context, handler, runnable);
		
	}
	
	/**
	 * 显示详细进度条
	 * @param context
	 * @param handler
	 * @param msg_str
	 * @throws Exception
	 */
	public static void showProgressDialog(Context context,Handler handler,String msg_str) throws Exception{
		
		showProgressDialog(context,handler,msg_str,null);
		
	}
	
	/**
	 * 直接弹出警告框
	 * @throws Exception 
	 */
	public static void showWarningDialog(final Context context,Handler handler,final String msg_str, final Runnable okRunnable) throws Exception{
		
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				
				if (warningDialog == null)
				{
					
					 AlertDialog.Builder ab = new AlertDialog.Builder(context);  
					
					String temp_msg = checkMsgIsNull(msg_str);
					String textSize = PixelsUtil.sp2px(context, 22)+"px";
					ab.setMessage(temp_msg);
					ab.setCancelable(true);
					warningDialog = ab.create();
					
					warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface dialog)
						{
							warningDialog = null;
						}
					});
					
					// The negative button acts as confirm: with okRunnable it runs that, otherwise
					// it just dismisses.
					warningDialog.setButton(AlertDialog.BUTTON_NEGATIVE  , "确定", new DialogInterface.OnClickListener() {  
					    @Override  
					    public void onClick(DialogInterface arg0, int arg1) {  
							if(okRunnable != null)
								okRunnable.run();
							else
								arg0.dismiss();
					    }  
					 });
					
					// A cancel button is added only when there is an action to confirm.
					if(okRunnable != null){
						warningDialog.setButton(AlertDialog.BUTTON_NEUTRAL  , "取消", new DialogInterface.OnClickListener() {  
						    @Override  
						    public void onClick(DialogInterface arg0, int arg1) {  
								arg0.dismiss();
						    }  
						 });
					}
					if( !warningDialog.isShowing() && context instanceof IActivityStatus )
					{
						IActivityStatus activityStatus = (IActivityStatus) context;
						if(!activityStatus.isThisDestroyed())
							warningDialog.show();
					}
					// As with the progress dialog, an unshown dialog is dropped so later requests
					// are not blocked.
					if(!warningDialog.isShowing())
						warningDialog = null;
				};
				
			}
		};

		checkContextIsNull(context, handler, runnable);
		
	}
	
	
	/**
	 * 关闭当前警告框
	 */
	public static void hideWarningDialog(){
		// Only a showing dialog is dismissed; an unshown one stays in the field.
		if(warningDialog != null && warningDialog.isShowing()){
			warningDialog.dismiss();
			
			warningDialog = null;
			
		}
	}
	
	
	public static void hideProgressDialog(){
		
		// A progress dialog that is still pending its delayed show is cancelled here.
		progressShowToken++;
		// Unlike the token bump, dismissal applies only once the dialog is displayed.
		if(progresDialog != null && progresDialog.isShowing()){
			progresDialog.dismiss();
			
			progresDialog = null;
		}
	}
	/**
	 * 检测上下文是否为空
	 * 
	 * @param context
	 * @param handler
	 * @param runnable
	 * @throws Exception
	 */
	private static void checkContextIsNull(Context context, Handler handler, Runnable runnable) throws Exception
	{
		if (context != null)
		{
			MsgUtils.showUI_inMainThread(handler, runnable);
		}
		else
		{
			LogU.vLog("context is null , progresDialog can not show");
		}
	}


	/**
	 * 展示UI部分，通过handler延迟投递执行
	 * 
	 * @param runnable
	 * @throws Exception
	 */
	private static void showUI_inMainThread(Handler handler, Runnable runnable) throws Exception
	{
		// Throws when no handler is given; otherwise the runnable runs after 500 ms on the
		// handler's Looper thread, so the handler should belong to the UI thread for dialogs and
		// toasts.
		if (handler != null)
		{
		}
		else
		{
			throw new Exception(" this handler is null");
		}
		handler.postDelayed(runnable, 500);
	}
	
	/**
	 * 检测当前的消息是否为空，如果不为空，则显示原有的消息
	 * @param msg
	 * @return 若消息为空或为null,则返回"";
	 */
	static String checkMsgIsNull(String msg){
		String temp_msg = "";
		if (msg != null)
		{
			temp_msg = msg;
		}
		return temp_msg;
	}
	
	
	/**
	 * Toast 显示提示框
	 * @param context
	 * @param handler
	 * @param msg_str
	 * @throws Exception
	 */
	public static void showToastMsg(final Context context,Handler handler,final String msg_str) throws Exception{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				
				String temp_msg = checkMsgIsNull(msg_str);
				// A toast appears only for a live IActivityStatus context; other contexts get
				// nothing.
				if( context instanceof IActivityStatus )
				{
					IActivityStatus activityStatus = (IActivityStatus) context;
					if(activityStatus.isThisDestroyed())
						return;
					Toast.makeText(context, temp_msg, Toast.LENGTH_SHORT).show();
				}
			}
		};

		checkContextIsNull(context, handler, runnable);
	}
	
	
	/**
	 * 执行桥接，发送handler消息
	 * @param handlerWhat
	 * @param handler
	 * @param obj
	 */
	public static void sendMsg(int handlerWhat,Handler handler,Object obj){
		// A null handler drops the message silently; obtainMessage takes a pooled Message with
		// this handler as its target.
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.what = handlerWhat;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * 检查菊花dialog是否在显示
	 * @return
	 */
	public static boolean isProgressDialogShow(){
		boolean isProgressDialogShow = false;
		// Returns false while a show is still pending in its 500 ms delay, since the dialog exists
		// only once the posted runnable runs.
		if(progresDialog != null && progresDialog.isShowing()){
			isProgressDialogShow = true;
		}
		return isProgressDialogShow;
	}
}
