/*
 * Inflates a layout resource via the context's inflater service and returns its root unattached to
 * any parent.
 */
package com.syrotro.train.androidapp.ui.test.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterUtils
{

	public static View	getLayoutView(Context context, int layoutId){
		LayoutInflater _LayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return _LayoutInflater.inflate(layoutId, null);
	}	
	
	
}
