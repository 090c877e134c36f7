/*
 * Keeps app-wide analytics setup and a set of "temporary" activities that can be finished
 * together. onCreate runs the analytics config before the parent setup; callers register
 * activities with addTemp_activity and later close them all with finishTemp_activitys.
 */
package com.syrotro.train.androidapp;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.syrotro.smartfast.android.BaseApplication;

import java.util.HashSet;
import java.util.Set;

public class ActivityApp extends BaseApplication {
    /**
     * A HashSet, so registering the same activity twice keeps one entry.
     */
    private Set<Activity> temp_activitys = new HashSet<Activity>();


    @Override
	public void onCreate() {
    	/**umeng**/
    	umengDebug();
    	
    	super.onCreate();
	}

	public void addTemp_activity(Activity temp_activity) {
		temp_activitys.add(temp_activity);
	}
	
	public void finishTemp_activitys() {
		if(this.temp_activitys != null) {
			for(Activity temp_activity : temp_activitys) {
				if(temp_activity != null) {
					temp_activity.finish();
				}
			}
			// After each registered activity has been finished, the set is replaced with a new
			// empty one, so a second call finishes nothing.
			temp_activitys = new HashSet<Activity>();
		}
	}
	
	private void umengDebug() {
		//友盟日志，集成测试时，请打开此开关，以便接收调试信息。上线时务必关闭此开关
		MobclickAgent.updateOnlineConfig(getBaseContext());
		MobclickAgent.setDebugMode(true);
	}
	
}
