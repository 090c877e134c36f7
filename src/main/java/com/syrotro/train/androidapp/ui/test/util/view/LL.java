/*
 * Adds a helper that starts an activity from the layout's context, reusing an Intent passed by the
 * caller when there is one.
 */
package com.syrotro.train.androidapp.ui.test.util.view;

import android.content.Context;
import android.content.Intent;

public class LL extends HandlerLL{
	public LL(Context context) {
		super(context);
	}	
//TODO:可以尝试用重载的方式，来简化一些代码
	/**
	 * 用来简化跳转界面带消息跳转
	 * @param activityClass
	 * @param params
	 */
	public void openActivity(Class activityClass, Intent...params){
		Intent intent = null;
		// A null varargs array and an empty one both fall back to a fresh Intent. Only the first
		// passed Intent is used, and setClass changes that caller's Intent in place.
		if(params != null){
			if(params.length > 0){
				intent = params[0];
				intent.setClass(context, activityClass);
			}else{
				intent = new Intent(context, activityClass);
			}
		}else{
			intent = new Intent(context, activityClass);
		}
		context.startActivity(intent);
	}

}
