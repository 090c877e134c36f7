/*
 * Extends SeekBar with a floating PopupWindow whose text is set through setThumbText and which
 * follows the thumb. The popup is created on the first onDraw and moved on each redraw to the
 * thumb's horizontal offset. It is dismissed on touch-down and shown again at the touch x when the
 * finger lifts.
 */
package com.syrotro.train.androidapp.ui.findings.musicview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.test.util.LayoutInflaterUtils;

public class MySeekBar extends SeekBar{
	private PopupWindow popupwindow =null;
	private int[] mPosition;
	private View view;
	private TextView tv_popupwindow;

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		view= LayoutInflaterUtils.getLayoutView(context,R.layout.popupwindow_musicplayer);
		
		tv_popupwindow = (TextView) view.findViewById(R.id.seekbar_thumb);
		
		// The screen position is captured once here and reused by every onDraw.
		mPosition = new int[2];
		getLocationOnScreen(mPosition);
	}

	/**
	 * 获取view宽度
	 */
	private int getViewWidth(View v){
		// Measuring with UNSPECIFIED in both directions gives the popup content's natural size,
		// whatever the parent allows.
		int w = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredWidth();
	}
	/**
	 * 获取view高度
	 */
	private int getViewHeight(View v) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
		View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredHeight();
	}
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The popup is created only once; later draws only reposition it.
		if (popupwindow == null) {
			popupwindow = new PopupWindow(view,view.getWidth(),view.getHeight(),false);
			popupwindow.showAsDropDown(this);		
		}
		// The thumb offset is the progress as a fraction of the bar width; for example, progress
		// 30 of max 100 on a 400 px bar gives 120. Multiplying before dividing keeps integer
		// precision, and getMax() must be above 0.
		int thumb_x = (getProgress() * getWidth()/ getMax());
		
			if(popupwindow != null)
			{
				// Puts the popup's right edge at the thumb and raises it by three quarters of its
				// height. For example, with a width of 80, thumb_x of 120 and mPosition[0] of 0,
				// the x offset is 40.
				popupwindow.update(MySeekBar.this, mPosition[0]+thumb_x - getViewWidth(view), mPosition[1]-(getViewHeight(view)*3/4),  getViewWidth(view), getViewHeight(view));
			}
	}
	
	public void popupwindowsDismiss() 
	{
		if(popupwindow != null)
		{
			popupwindow.dismiss();
		}
	}

	
	public void popupwindowsShow() 
	{
		if(popupwindow == null){
			popupwindow = new PopupWindow(view,view.getWidth(),view.getHeight(),false);
			popupwindow.showAsDropDown(this);
		} else if (!popupwindow.isShowing()) {
			popupwindow.showAsDropDown(this);
		}
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:{			
			// Has no null check, so it relies on onDraw having already created the popup.
			popupwindow.dismiss();				
			
			break;}
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:{
			
			if(popupwindow != null){
				// Shows the popup again at the release x, shifted down by its own height.
				popupwindow.showAsDropDown(this, (int)event.getX(), getViewHeight(view));
				}			
			break;}
	
		}
		// super still receives every action, so the seek bar's own progress tracking keeps
		// working.
		return super.onTouchEvent(event);
		
	}
	public void setThumbText(String time){
		tv_popupwindow.setText(time);
	}

}
