/*
 * Lets a nested ViewPager, found by the id given to setChildId, coordinate touch handling with
 * this outer pager. On DOWN and MOVE it clears the disallow-intercept request on the child, on UP
 * it sets it, and in every case it returns ViewPager's own intercept decision.
 */
package com.syrotro.train.androidapp.ui.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewpager extends ViewPager {

    private int childId;

	public HomeViewpager(Context context) {
		super(context);
	}

	public HomeViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Keeps the last child found; with childId 0 or less no lookup happens and it stays null.
	 */
	ViewPager pager = null;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (childId > 0) {
            pager = (ViewPager) findViewById(childId);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN://按住效果
            	if(pager!=null){
            		pager.requestDisallowInterceptTouchEvent(false);
            	}
                break;
            case MotionEvent.ACTION_UP://松开效果
            	if(pager!=null){
            		pager.requestDisallowInterceptTouchEvent(true);
            	}
            	break;
            case MotionEvent.ACTION_MOVE://滑动效果
            	if(pager!=null){
            		pager.requestDisallowInterceptTouchEvent(false);
            	}
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setChildId(int id){
        childId = id;
    }

}
