/*
 * A shared touch listener brightens a view's background with a color filter while it is pressed,
 * and restores it on release or cancel.
 */
package com.syrotro.smartfast.android.util;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * android图片触摸事件
 * 
 */
public class OnTouchUtils {

	/**
	 * 按钮触摸事件，触摸按下去，背景产生变亮效果，手抬起来时，背景恢复原样。
	 */
	public static final OnTouchListener TouchLight = new OnTouchListener() {

		// These are 4x5 ColorMatrix rows; the fifth entry of each of the first three rows adds 60
		// to red, green and blue.
		public final float BT_SELECTED[] = new float[] { 1, 0, 0, 0, 60, 0, 1, 0,
				0, 60, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0 };

		// Identity matrix, which leaves the colors unchanged.
		public final float BT_NOT_SELECTED[] = new float[] { 1, 0, 0, 0, 0, 0, 1, 0,
				0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ColorMatrixColorFilter MF = null;;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MF = new ColorMatrixColorFilter(BT_SELECTED);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				MF = new ColorMatrixColorFilter(BT_NOT_SELECTED);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				MF = new ColorMatrixColorFilter(BT_NOT_SELECTED);
			}
			if (MF != null){
				// v must have a background drawable, or this throws NullPointerException.
				v.getBackground().setColorFilter(MF);
				// 刷新
				v.setBackgroundDrawable(v.getBackground());
			}
			// Returning false leaves the event unconsumed, so the view's own click handling still
			// runs.
			return false;
		}
	};
}
