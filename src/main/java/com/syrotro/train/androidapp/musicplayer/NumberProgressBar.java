/*
 * Draws a horizontal bar with a label at the progress point: the reached bar, then the label, then
 * the unreached bar. A drag moves the progress as the finger goes, and a release reports progress
 * and max to OnProgressBarListener. Callers set progress and text; max stays 100, because nothing
 * here changes it.
 */
package com.syrotro.train.androidapp.musicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrotro.train.androidapp.R;

/**
 * 带文字的进度条：已播放部分、当前文字（播放时间）、未播放部分。拖动或点击时把新进度报给
 * OnProgressBarListener。
 */
public class NumberProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private String text = "00:00";
	private OnProgressBarListener listener;
	private Paint reachedPaint;
	private Paint unreachedPaint;
	private Paint textPaint;
	private float barHeight;
	private float textOffset;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp times density; at density 2 the bar is 4 pixels tall and the gap is 8
		// pixels.
		barHeight = 2 * density;
		textOffset = 4 * density;
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(getResources().getColor(R.color.seekbargreen));
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(getResources().getColor(R.color.light_gray));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(getResources().getColor(R.color.seekbargreen));
		// Text size uses scaledDensity, so it follows the user's font scale, while the bar height
		// does not.
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the taller of the text height and the bar height, plus the vertical padding;
		// resolveSize then fits that height to the parent's spec.
		int height = (int) (Math.max(textPaint.descent() - textPaint.ascent(), barHeight) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float textWidth = textPaint.measureText(text);
		// The text sits at the progress point, so the bars share what it leaves of the width.
		float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
		// With a width of 200, textWidth 30, textOffset 4 and progress 50 of 100, reachedEnd is
		// left + (200 - 30 - 8) * 50 / 100 = left + 81. At progress 0 it equals left, and no
		// reached bar is drawn.
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		// Shifting the baseline by minus half of descent plus ascent centres the glyphs vertically
		// on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At full progress unreachedStart comes out at exactly left + width, so the unreached bar
		// is skipped.
		if (unreachedStart < left + width) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width, centerY + barHeight / 2, unreachedPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down claims the gesture, so the later move and up events come to
			// this view.
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag only redraws; the listener hears nothing until the finger lifts.
			setProgress(progressAt(event.getX()));
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			setProgress(progressAt(event.getX()));
			if (listener != null) {
				listener.onProgressChange(progress, max);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// A cancelled gesture keeps the progress the drag reached but never reports it.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The progress under x, e.g. the middle of the bar gives max/2.
	 */
	private int progressAt(float x) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// A view that is not yet laid out has no width; returning the current progress avoids a
		// division by zero.
		if (width <= 0) {
			return progress;
		}
		int value = (int) ((x - getPaddingLeft()) * max / width);
		// Clamping keeps points outside the bar within 0..max; a touch left of the padding gives
		// 0, which setProgress then accepts.
		return Math.max(0, Math.min(max, value));
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		// Values outside 0..max are dropped silently, and the old progress stays.
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	public void setText(String text) {
		this.text = text;
		// A new text can change its measured width, which also moves where the two bars split on
		// the next draw.
		invalidate();
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}
}
