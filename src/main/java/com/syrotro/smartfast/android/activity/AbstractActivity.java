/*
 * Base activity that gives each screen a generated id and a name taken from its title, registers
 * it with ActivityManager in onCreate and removes it in onDestroy, and logs free memory at create,
 * stop and destroy. Automatic duration tracking in the analytics library is turned off, and page
 * start and end are reported by name from onResume and onPause instead.
 */
package com.syrotro.smartfast.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.syrotro.smartfast.android.logging.ILogger;
import com.syrotro.smartfast.android.logging.LoggerFactory;
import com.syrotro.smartfast.android.util.RuntimeUtil;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.smartfast.android.util.UUIDFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>父类Activity，完成公共信息</p>
 * 
 */
@SuppressLint("NewApi")
public abstract class AbstractActivity extends Activity implements IActivityStatus {
   
	String ActivityName = "";
	String activityId;
	protected Context context;
	ILogger mLogger;
	
	public  String getActivityName()
	{
		return ActivityName;
	}
	
	public ILogger getLogger()
	{
		if(mLogger == null)
		{
			// The logger is bound to whatever name is held at the first call; onCreate sets the
			// name from the title before its first log line, so later logging uses the title.
			mLogger = LoggerFactory.getLog(ActivityName);
		}
		return mLogger;
	}

	public Object activityCallBack(int invokeType,Object params)
	{		
		return null;
	}
	
	public String getActivityId()
	{
		return activityId;
	}
	
	/**
	 * Returns the cached view when the id is known, otherwise searches the layout once and stores
	 * the result; a null result is stored too, so later calls return null without searching again.
	 */
	View findView(int id) {
        Integer idInteger = id;
        View view;
        if (viewMap.containsKey(idInteger)) {
            view = viewMap.get(idInteger);
        } else {
            view = this.findViewById(id);
            viewMap.put(idInteger, view);
        }
        return view;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.openActivityDurationTrack(false);
		
		//保存到内存对象上
		context = this;
        activityId = UUIDFactory.createUUID();
        ActivityName = this.getTitle().toString();
        
        // Registering after the id is assigned lets ActivityManager find this activity by the same
        // id that onDestroy later removes.
        ActivityManager.getInstance().pushActivity(activityId, this);
        
        getLogger().info(ActivityName + " on start Activity freeMemery:"+RuntimeUtil.getFreeMemory());
	}
  @Override
  protected void onStop() {
     
    getLogger().info(ActivityName + " on stop Activity freeMemery:"+RuntimeUtil.getFreeMemory());
  
    super.onStop();
  }
	
	public void onResume()
	{
	    super.onResume();
	    if(!StringUtil.isEmptyString(ActivityName))
        {
            MobclickAgent.onPageStart(ActivityName); 
        }
	}
	
	public void onPause()
    {
        super.onPause();
        if(!StringUtil.isEmptyString(ActivityName))
        {
            MobclickAgent.onPageEnd(ActivityName);
        }
    }
	
	protected void onDestroy() {
		
		ActivityManager.getInstance().removeActivity(activityId);
		getLogger().info( ActivityName + " on onDestroy Activity freeMemery:"+RuntimeUtil.getFreeMemory());
        isDestroyed = true;
		super.onDestroy();
	}
	private boolean isDestroyed = false;
	@Override
	public boolean isThisDestroyed() {
		boolean isDestroyed = this.isDestroyed ;
		// Above API level 17 the framework's own destroyed state is returned; on older levels the
		// flag set in onDestroy answers.
		if (Build.VERSION.SDK_INT > 17) {
			isDestroyed = super.isDestroyed();
		}
		return isDestroyed;
	}
	
	private final Map<Integer, View> viewMap = new HashMap<Integer, View>();
}
