/*
 * Contract for a component that takes MotionEvents and reports gestures to a settable
 * OnGestureListener.
 */
package com.syrotro.train.androidapp.customview.netimageexplore.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	public void setOnGestureListener(OnGestureListener listener);

}
