/*
 * Resolves image sources for Html.fromHtml: a source with the "!@#" prefix is read as a drawable
 * resource id, and any other source gives null.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class MyImageGetter implements Html.ImageGetter {
	private Context context;

	public MyImageGetter(Context context){
		this.context = context;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		 Drawable drawable = null;  
        if (source.startsWith("!@#")) {
        	source = source.replace("!@#", "");
        	// replace removes every "!@#", and parseInt then throws NumberFormatException if what
        	// remains is not a decimal integer.
        	drawable = context.getResources().getDrawable(Integer.parseInt(source));  
        	drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
        return drawable;
	}
}
