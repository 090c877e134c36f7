/*
 * Loading dialog that plays a frame animation while shown. Every constructor turns on cancel by
 * outside touch and registers the dialog as its own show listener. onCreate sets loading_layout,
 * and onShow starts the AnimationDrawable held by loading_image_view.
 */
package com.syrotro.train.androidapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.syrotro.train.androidapp.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnShowListener
{

	public LoadingDialog(Context context)
	{
		super(context, R.style.loading_dialog);
		this.setCanceledOnTouchOutside(true);
		setOnShowListener(this);
	}
	
	public LoadingDialog(Context context, int theme)
	{
		super(context, theme);
		this.setCanceledOnTouchOutside(true);
		setOnShowListener(this);
	}
	
	public LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		this.setCanceledOnTouchOutside(true);
		setOnShowListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loading_layout);
	}
	
	/**
	 * Runs after onCreate has set the content view, so the image lookup here finds the view from
	 * loading_layout.
	 */
	@Override
	public void onShow(DialogInterface dialog)
	{
		ImageView iv = (ImageView)findViewById(R.id.loading_image_view);
		// The cast requires the image view's drawable to be an AnimationDrawable; any other
		// drawable type throws ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable)iv.getDrawable();
		animationDrawable.start();
	}
}
