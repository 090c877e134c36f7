/*
 * Shows and dismisses two app-wide loading dialogs, a GIF Dialog and a ProgressDialog, each held
 * in a static field so repeated show calls reuse one window. A show call can take a Runnable that
 * runs 300 ms after the dialog appears, posted on the given Handler or else on a Timer thread. Any
 * dismissal, including a user cancel, clears the field, so the next show call builds a new dialog
 * with its own context.
 */
package com.syrotro.smartfast.android.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.syrotro.smartfast.android.R;
import com.syrotro.smartfast.android.views.GifMovieView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于传递消息，弹出弹窗的功能类
 * 
 */
public class MsgUtil {

    /**
     * Non-null from the first show call until the dialog is dismissed; it stays bound to the
     * Context it was created with.
     */
    private static Dialog dialog;

    private static ProgressDialog progressDialog;
    
    /**
     * 带GIF动画效果旋转的对话框
     * 
     * @param context
     * @param gifId
     *            GIF资源id
     * @param handler
     * @param runnable
     */
    public static void showGifProgressDialog(final Context context, final int gifId, Handler handler,
	    final Runnable runnable) {
    	
	// Style, layout and cancel rules are set only on creation; back cancels the dialog, but a
	// touch outside does not.
	if (dialog == null) {
	    dialog = new Dialog(context, R.style.dialog_all_transparent);
	    dialog.setContentView(R.layout.progress_dialog);
	    dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	// The GIF resource is set again on every call, even while the dialog is showing.
	final GifMovieView gifMovieView = (GifMovieView) dialog.findViewById(R.id.gif1);
	gifMovieView.setMovieResource(gifId);
	gifMovieView.setClickable(false);

	// Each call replaces both listeners; if the dialog is already showing, show() is skipped
	// below, so this call's runnable never runs.
	dialog.setOnShowListener(new DialogInterface.OnShowListener() {

	    @Override
	    public void onShow(DialogInterface dialog) {
		if (runnable != null) {
		    if (handler != null)
			handler.postDelayed(runnable, 300);
		    else {
			// Without a handler, the runnable runs on the Timer's own thread, not on the thread
			// that showed the dialog.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
			    @Override
			    public void run() {
				timer.cancel();
				runnable.run();
			    }
			}, 300);
		    }
		}
	    }
	});

	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

	    @Override
	    public void onDismiss(DialogInterface dialoginterface) {
		// Here dialog is the static field, because the parameter is named dialoginterface, so a
		// user cancel also clears it.
		dialog = null;
	    }
	});
	if (!dialog.isShowing()) {
	    dialog.show();
	}
    }

    /**
     * 显示进度对话框
     * 
     * @param context
     * @param message 对话框内容
     * @param handler 消息传递的handler
     * @param runnable 消息传递的内容
     */
    public static void showProgressDialog(final Context context, final String message, Handler handler, final Runnable runnable) {
    	if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // The message is applied only on creation; a call made while a dialog exists keeps the
            // old text.
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
    		progressDialog.setCanceledOnTouchOutside(false);
    	}

    	progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (runnable != null) {
                    if (handler != null)
                    	handler.postDelayed(runnable, 300);
                    else {
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                runnable.run();
                            }
                        }, 300);
                    }
                }
            }
        });

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog = null;
            }
        });
        if (!progressDialog.isShowing()) {
        	try {
        		progressDialog.show();
			} catch (WindowManager.BadTokenException e) {
				// On BadTokenException, the show is retried once from a Handler on the calling
				// thread's looper; if that fails too, the dialog is dropped.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						try {
							progressDialog.show();
						} catch (Throwable tx) {
							tx.printStackTrace();
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
			}
            
        }
    }

    /**
     * 创建一个消息传递
     * 
     * @param handlerwhat 消息传递的handler标识
     * @param hander 对应的handler
     * @param obj 传递的参数
     */
    public static void sendMsg(int handlerwhat, Handler hander, Object obj) {
		// obtainMessage takes a pooled Message that already targets hander, so hander must not be
		// null.
		Message msg = hander.obtainMessage();
		msg.what = handlerwhat;
		msg.obj = obj;
		hander.sendMessage(msg);
    }

    /**
     * 取消显示的带旋转的对话框
     */
    public static void dismissProgressDialog() {
		// Only a showing dialog is dismissed and cleared; one that exists but isn't showing stays
		// in the field.
		if (progressDialog != null && progressDialog.isShowing()) {
		    progressDialog.dismiss();
		    progressDialog = null;
		}
    }

    /**
     * 取消显示的GIF旋转的动画对话框
     */
    public static void dismissGifDialog() {
		if (dialog != null && dialog.isShowing()) {
		    dialog.dismiss();
		    dialog = null;
		}
    }

}
