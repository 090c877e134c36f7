/*
 * Static helpers show and hide the soft keyboard through the system InputMethodManager, some right
 * away and some after a one-shot Timer delay, plus one method that launches the home screen's
 * activity. Hiding uses the window token of a given view or of the activity's focused view, while
 * showing always targets a given EditText.
 */
package com.syrotro.smartfast.android.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public final class KeyBoardUtil
{
	
	private KeyBoardUtil(){};
	
	
	/**
	 * 判断软键盘是否显示
	 * @param v
	 * @return
	 */
	public static boolean isKeyboardShowing(View v)
	{
		if(null == v) return false;
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(null == imm) return false;
		// The answer comes only from imm.isActive(), which is true when some view is active in the
		// input method.
		return imm.isActive();
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideInputKeyWord(View v)
	{
		if(null != v )
		{
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The hide call is skipped when no view is active; flags 0 hides the keyboard however
			// it was opened.
			if(null != imm && imm.isActive())
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 公有的隐藏键盘方法
	 * 
	 * @param thisActivity
	 */
	public static void publicHideKeyWord(Activity thisActivity)
	{
		// The token comes from the activity's focused view, so with no focus nothing happens;
		// HIDE_NOT_ALWAYS keeps a keyboard the user forced open.
		if (thisActivity.getCurrentFocus() != null)
			((InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 公有的隐藏输入法键盘(另一重载方法)
	 * @param obj Activity
	 */
	public static void publicHideKeyWord(Context obj) {
		// obj must be an Activity or null; any other Context throws ClassCastException here.
		Activity activity = (Activity)obj;
		if (activity != null && activity.getCurrentFocus() != null)
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示键盘
	 * @param editText
	 */
	public static void showKeyboard(final EditText editText){
		// Each call starts its own Timer thread; the task cancels it after its single run so the
		// thread ends.
		final Timer timer = new Timer();
		// The 200 ms delay gives the EditText time to be laid out and focused before the request
		// is made.
		timer.schedule(new TimerTask() {
	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// showSoftInput leaves a keyboard that is already showing open; editText needs input
		// focus by then.
		inputManager.showSoftInput(editText, 0);
		timer.cancel();
	}
		}, 200);
	}

	/**
	 *  显示一个键盘
	 * @param thisActivity
	 * @param tb
	 */
	public static void showInputKeyWord(Activity thisActivity, EditText tb) {
		if (thisActivity != null) {
			InputMethodManager inputManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null) {
				// Runs at once, unlike showKeyboard, so tb should already hold focus; a null
				// activity or manager does nothing.
				inputManager.showSoftInput(tb, 0);
			}
		}
	}
	
	
	    /** 
     * 隐藏输入法 
     */  
    public static void showInputIMM(Context ct,EditText ed){  
        InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Hides the keyboard using the EditText's application window token, and only when the
        // input method is active; ct must not be null.
        if (imm.isActive()) {  
            imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);  
        }  
    }
    
	   /**
	    *   显示一个键盘
	    * @param editText
	    */
	   public static void showInputKeyWordTime(final EditText editText){
			// Works the same way as showKeyboard, but waits 500 ms.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
		@Override
		public void run() {
			InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			 inputManager.showSoftInput(editText,  0);
			 timer.cancel();
		}
			}, 500);
		}

	   /**
     * 跳到携带系统桌面
     * @param ct
     */
    public void goToDesk(Context ct){
        try {  
            Intent home = new Intent(Intent.ACTION_MAIN);  
            home.addCategory(Intent.CATEGORY_HOME);  
 
            PackageManager pm = ct.getPackageManager();  
            ResolveInfo resolveInfo = pm.resolveActivity(home, 0);  
            // If nothing handles the HOME intent, resolveInfo is null and the NullPointerException
            // is rethrown below as a RuntimeException.
            ActivityInfo activityInfo = resolveInfo.activityInfo;  
  
            Intent intent = new Intent(Intent.ACTION_MAIN);  
            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
            // The resolved home activity is then started explicitly by its package and class name.
            ComponentName cn = new ComponentName(activityInfo.packageName,activityInfo.name);  
            intent.setComponent(cn);  
            // NEW_TASK is needed because ct may be a non-Activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            
            
            ct.startActivity(intent);  
        } catch (Exception e) {  
           throw new RuntimeException(e);  
        }
    }
}
