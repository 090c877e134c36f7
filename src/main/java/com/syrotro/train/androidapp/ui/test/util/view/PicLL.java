/*
 * Adds nothing to ViewLL; its constructor only passes context up.
 */
package com.syrotro.train.androidapp.ui.test.util.view;

import android.content.Context;

public class PicLL extends ViewLL {
	public PicLL(Context context) {
		super(context);
	}
}
