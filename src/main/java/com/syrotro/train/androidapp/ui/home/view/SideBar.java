/*
 * Draws 27 index labels, A to Z and then "#", stacked in equal slices of the view's height, and
 * maps the height of a touch to a label. While a finger is down the bar gets a background, and the
 * touched label takes the train_sub_red colour. The listener hears each newly touched label once.
 * Lifting or cancelling the touch clears both the choice and the background.
 */
package com.syrotro.train.androidapp.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrotro.train.androidapp.R;

/**
 * 城市列表右侧的字母索引条：触摸到的字母报给OnTouchingLetterChangedListener
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 while no letter is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// This uses integer division: a height of 540 gives 20 px per label, and any leftover
		// pixels stay empty at the bottom.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.train_sub_red) : Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Labels fill 80% of their slot but never grow past 14sp.
			paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The y position is the text baseline, so label i sits at the bottom of slot i. With
			// 20 px slots, "B" is drawn at 40.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// The touched letter by height, e.g. the middle of the bar is letter 13 ("N").
		final int touched = (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			// -1 matches no index, so onDraw paints every label in the plain colour.
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Touches above or below the bar fall outside 0 to 26 and are dropped. The oldChoose
			// check stops repeated calls while the finger stays on one label.
			if (oldChoose != touched && touched >= 0 && touched < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[touched]);
				}
				choose = touched;
				invalidate();
			}
			break;
		}
		// Returning true claims the whole gesture, so the later moves and the final up keep coming
		// to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
