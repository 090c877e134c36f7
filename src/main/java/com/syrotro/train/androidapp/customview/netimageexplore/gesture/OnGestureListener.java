/*
 * Callbacks that receive drag deltas, a fling's start point and velocities, and a scale factor
 * with its focus point.
 */
package com.syrotro.train.androidapp.customview.netimageexplore.gesture;

public interface OnGestureListener {

	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);

}
