/*
 * Process-wide registry of live activities, kept as a stack of id and activity pairs in a static
 * field with the most recently created activity on top. The base activities push themselves from
 * onCreate and remove themselves by id from onDestroy, so the stack follows creation order.
 * Lookups read the top, the bottom, the entry below the top, or search by id from the top down.
 * Bulk removal finishes and drops entries from the bottom upward, and a stored main activity id
 * lets callers remove that one entry.
 */
package com.syrotro.smartfast.android.activity;

import android.app.Activity;

import com.syrotro.smartfast.android.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class ActivityManager {
	
	static final String CLASSNAME = "ActivityManager";

	static final String TAG = "activityManager";

	private ActivityManager() {

	}
	
	private static ActivityManager instance;
	
	private static Stack<ActivityInfo> activityStack;

	private String mainActivityId;

	public String getMainActivityId() {
		return mainActivityId;
	}

	public void setMainActivityId(String mainActivityId) {
		this.mainActivityId = mainActivityId;
	}

	/**
	 * Created lazily on first use; the stack is static, so its contents do not depend on which
	 * instance is returned.
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}
	/**
	 * 当前Activity
	 */
	public Activity currentActivity() {
		Activity activity;
		if (activityStack != null && !activityStack.isEmpty()) {
			// The last pushed entry is the top, i.e. the most recently created activity still
			// registered.
			ActivityInfo activityInfo = activityStack.lastElement();
			activity = activityInfo.getActivity();
		} else {
			activity = null;
		}
		return activity;
	}
	/**
	 * 根据Activity逻辑Id获取Activity实体
	 */
	public Activity getActivity(String activityId) {
		if(activityStack != null && activityStack.size()>0
				&& activityId != null && activityId.length()> 0){
			// Searching from the top means that if the same id was pushed twice, the newer entry
			// is returned.
			for(int i=activityStack.size()-1; i >= 0; i--){
				if(activityId.equals(activityStack.get(i).getActivityId())){
					Activity activity = activityStack.get(i).getBaseActivity();
					return activity;
				}
			}
		}
		return null;
	}
	/**
	 * 第一个Activity
	 */
	public Activity getFirstActivity() {
		if(activityStack != null && activityStack.size()>0){
			return activityStack.get(0).getBaseActivity();
		}
		return null;
	}
	/**
	 * 压入一个新的Activity
	 */
	public void pushActivity(String activityId, Activity activity) {
		// The stack is created on the first push; before that the lookup methods treat it as empty
		// and return null.
		if (activityStack == null) {
			activityStack = new Stack<ActivityInfo>();
		}
		activityStack.add(new ActivityInfo(activityId, activity));
		
        if(activity instanceof AbstractActivity)
        {
            AbstractActivity act = (AbstractActivity) activity;
            LoggerFactory.getLog(CLASSNAME).debug("startActivity:" + act.getActivityId()+":"+act.getActivityName());
        }
        else if(activity instanceof AbstractFragmentActivity)
        {
        	AbstractFragmentActivity act = (AbstractFragmentActivity) activity;
            LoggerFactory.getLog(CLASSNAME).debug("startActivity:" + act.getActivityId()+":"+act.getActivityName());
        }
	}
	/**
	 * 获取当前Activity的上一个Activity
	 */
	public Activity getForwardActivity() {
		if(activityStack != null && activityStack.size()>1){
			// With entries [A, B, C], size minus two picks B, the activity beneath the current
			// one.
			Activity forwardActivity = activityStack.get(activityStack.size() - 2).getBaseActivity();
			return forwardActivity;
		}
		return null;
	}
	/**
	 * 移除主Activity的记录
	 */
	public void removeToMainActivity() {
		removeActivity(mainActivityId);
	}
	/**
	 * 移除指定的Activity
	 */
	public void removeActivity(String activityId) {
		if (activityStack != null && activityStack.size() > 0) {
			for (int i = activityStack.size() - 1; i >= 0; i--) {
				String tempActivityId = activityStack.get(i).getActivityId();
				// Only the topmost matching entry is removed because of the break; the activityId
				// argument must be non-null whenever the stack holds entries.
				if (activityId.equals(tempActivityId)) {
					if(activityStack.get(i).getActivity() instanceof AbstractActivity){
						AbstractActivity act = (AbstractActivity) activityStack.get(i).getActivity();
			            LoggerFactory.getLog(CLASSNAME).debug("exitActivity:" + act.getActivityId()+":"+act.getActivityName());
					}
					else if(activityStack.get(i).getActivity() instanceof AbstractFragmentActivity){
					      AbstractFragmentActivity act = (AbstractFragmentActivity) activityStack.get(i).getActivity();
					            LoggerFactory.getLog(CLASSNAME).debug("exitActivity:" + act.getActivityId()+":"+act.getActivityName());
					}
					activityStack.remove(i);
					break;
				}
			}
		}
	}
	/**
	 * 从栈底开始结束指定Activity之前的所有Activity，未找到指定Activity时结束全部
	 */
	public void removeActivityTopActivityId(String activityId) {
		// Walks from the bottom, removing each entry below the given id and finishing it if live
		// and not yet finishing, and returns when the id is reached. If the id is absent, the outer
		// loop repeats until the stack is empty.
		if(activityId == null || activityId.length() <= 0){
			return;
		}
		while(true){
			int count = activityStack.size();
			List<ActivityInfo> tempList = new ArrayList<ActivityInfo>();
			Activity activity;
			for (int i = 0; i < count; i++) {
				String tempActivityId = activityStack.get(i).getActivityId();
				if (activityId.equals(tempActivityId)) {
					return;
				}
				tempList.add(activityStack.get(i));
				if(activityStack.get(i).getBaseActivity() != null
						&& !activityStack.get(i).getBaseActivity().isFinishing()){
					activity = activityStack.get(i).getBaseActivity();
					activity.finish();
				}
			}
			// removeAll matches the collected ActivityInfo objects by identity, since that class
			// does not override equals; when a finished activity later reaches onDestroy, its
			// removeActivity call finds no entry because it is already gone here.
			activityStack.removeAll(tempList);
			if(activityStack.size()<=0){
				break;
			}
		}
	}
	/**
	 * 移除所有的Activity
	 */
	public void removeAllActivity() {
		// Passing an id that matches no registered entry makes the loop finish and remove every
		// activity.
		removeActivityTopActivityId("-1!");
	}
	
	/***
	 * Activity实体类
	 */
	private final class ActivityInfo {
		String activityId;
		Activity activity;

		public ActivityInfo(String id, Activity ac) {
			activityId = id;
			activity = ac;
		}

		/**
		 * @return the activityId
		 */
		public String getActivityId() {
			return activityId;
		}

		/**
		 * @param activityId
		 *            the activityId to set
		 */
		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}

		/**
		 * getBaseActivity and getActivity return the same field.
		 */
		public Activity getBaseActivity() {
			return activity;
		}

		public Activity getActivity() {
			return activity;
		}

		/**
		 * @param activity
		 *            the activity to set
		 */
		public void setActivity(Activity activity) {
			this.activity = activity;
		}
	}
}
