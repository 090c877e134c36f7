/*
 * Static helpers for screen metrics, image sizing from dip or screen width, trimmed EditText text,
 * and checks of whether the app is in front. The image sizers return plain int arrays whose slot
 * order differs between the two overloads. The foreground checks ask ActivityManager for the
 * running tasks or processes and compare package names.
 */
package com.syrotro.smartfast.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.Editable;

import java.util.List;

public final class ActivityUtils {
	private static final float MY_DATE = 0.5f;
	private ActivityUtils() {
	}

	/**
	 * 根据机型，获得屏幕的宽度
	 */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 根据机型，获得屏幕的高度
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获得屏幕的密度比例
	 */
	public static float getDisplayDensity(Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return scale;
	}

	/**
	 * Returns {newPicWidth, newPicHeight, viewHeight}. For example, with a 1080 px screen, density
	 * 3.0 and a 400x300 picture, viewHeight is 1080*300/400 = 810, newPicWidth is 3240 and
	 * newPicHeight is 3240*300/400 = 2430. The int product is divided before 0.5 is added.
	 */
	public static int[] getPicPxByScale(Context context, int picWidth,
			int picHeight) {
		int screenWidth = getDisplayWidth(context);
		float scale = getDisplayDensity(context);
		int viewHeight = (int) (screenWidth * picHeight / picWidth + MY_DATE);
		int newPicWidth = (int) (screenWidth * scale + MY_DATE);
		int newPicHeight = (int) (newPicWidth * picHeight / picWidth + MY_DATE);
		int[] picPx = { newPicWidth, newPicHeight, viewHeight };
		return picPx;
	}

	/**
	 * Returns {newPicWidth, newPicHeight, viewWidth, viewHeight}, and the mode picks which side is
	 * fixed. Mode 3 fixes the height in dip, mode 2 fixes the width in dip, mode 1 uses both dip
	 * values, and any other mode uses the screen width. For example, mode 2 with 100 dip at
	 * density 2.0 gives a width of 200 and, for a 400x300 picture, a height of 200*300/400 = 150.
	 */
	public static int[] getPicPxByScale(Context context,
			int picNeetWidthDip, int picNeetHeightDip, int picWidth,
			int picHeight, int neetToCutDown) {
		int newPicWidth;
		int newPicHeight;
		int viewWidth;
		int viewHeight;
		float scale = getDisplayDensity(context);
		// In modes 3 and 2 the other side follows the picture's aspect ratio, so picture and view
		// sizes are equal.
		if (neetToCutDown == 3) {
			viewHeight = (int) (picNeetHeightDip * scale + MY_DATE);
			viewWidth = viewHeight * picWidth / picHeight;
			newPicWidth = viewWidth;
			newPicHeight = viewHeight;
		} else if (neetToCutDown == 2) {
			viewWidth = (int) (picNeetWidthDip * scale + MY_DATE);
			viewHeight = viewWidth * picHeight / picWidth;
			newPicWidth = viewWidth;
			newPicHeight = viewHeight;
		} else if (neetToCutDown == 1) {
			newPicWidth = (int) (picNeetWidthDip * scale + MY_DATE);
			newPicHeight = (int) (picNeetHeightDip * scale + MY_DATE);
			viewWidth = newPicWidth;
			viewHeight = newPicHeight;
		} else if (neetToCutDown == 5) {
			int screenWidth = getDisplayWidth(context);
			viewWidth = screenWidth;
			newPicWidth = viewWidth;
			viewHeight = (int) (screenWidth * picHeight / picWidth + MY_DATE);
			newPicHeight = viewHeight;
		} else {
			int screenWidth = getDisplayWidth(context);
			viewWidth = screenWidth;
			newPicWidth = viewWidth;
			viewHeight = (int) (screenWidth * picHeight / picWidth + MY_DATE);
			newPicHeight = viewHeight;
		}

		int[] picPx = { newPicWidth, newPicHeight, viewWidth, viewHeight };
		return picPx;
	}

	/**
	 * Throws on null input and strips leading and trailing whitespace.
	 */
	public static String getText(Editable text) {
		if (text == null) {
			throw new IllegalArgumentException("Editable may not be null!");
		}
		return text.toString().trim();
	}

	public static boolean isEmpty(Editable text) {
		if (text == null) {
			throw new IllegalArgumentException("Editable may not be null!");
		}
		// True for text that is blank or only whitespace, because the text is trimmed first.
		return "".equals(getText(text));
	}

	public static String getText(String content) {
		// Null or empty input becomes a fixed placeholder. Whitespace-only input is returned
		// unchanged.
		return content == null || "".equals(content) ? "无" : content;
	}

	/**
	 * 判断activity是否位于栈顶
	 * 
	 * @return true:该activity位于栈顶
	 */
	public static boolean isTopActivity(Activity activity) {
		String packageName = activity.getPackageName();
		ActivityManager activityManager = (ActivityManager) (activity
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// Only package names are compared, so this is true when any activity of the same app
			// is on top.
			return packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName());
		}
		return false;
	}
	
	/**
	 * 程序是否已被切换到后台
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list returns false, so the app counts as in front when nothing can be
		// read.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	
	public static boolean appisBackground(Context context) {
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// The first process whose name equals the package name decides. If no process matches, the
		// method returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				int importance = appProcess.importance;
				// Both foreground and visible importance count as in front. Any other level counts
				// as background.
				if (importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					isBackground = true;
				}
				break;
			}
		}
		return isBackground;
	}
}
