/*
 * Gives PicLL-based layouts empty resume, pause and stop hooks for IActivityDoWhat, plus a
 * protected Handler that starts out null.
 */
package com.syrotro.train.androidapp.ui.test.util.view;

import android.content.Context;
import android.os.Handler;

import com.syrotro.train.androidapp.ui.test.IActivityDoWhat;

public class HandlerLL extends PicLL implements IActivityDoWhat{
	protected Handler handler=null;

	public HandlerLL(Context context) {
		super(context);
	}

	public void onResumeDoSomeThing() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}
}
