/*
 * ImageView that draws through one Matrix holding both zoom and pan. The first layout fits and
 * centres the picture, and that fitted scale is the floor; pinches scale up to four times it,
 * double taps toggle to twice it, and drags move an oversized picture. Each change is corrected by
 * checkBorderAndCenter before being applied, and touch handling switches parent interception so
 * panning and paging do not fight.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放、拖动，双击在原始大小和两倍之间切换
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * The limit is a multiple of initScale, not of the natural size.
	 */
	private static final float SCALE_MAX = 4.0f;
	private static final float SCALE_DOUBLE_TAP = 2.0f;

	/**
	 * The scale that fits the whole picture in the view; zooming never goes below it.
	 */
	private float initScale = 1.0f;
	/**
	 * Set once the fit is done, so later layouts keep the user's zoom instead of refitting.
	 */
	private boolean initialized = false;
	private final Matrix mScaleMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	private float mLastX;
	private float mLastY;
	private int lastPointerCount;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// With initScale 0.5, a scale of 0.5 goes to 1.0, and 1.0 (not below 1.0) goes
				// back to 0.5.
				float target = getScale() < initScale * SCALE_DOUBLE_TAP ? initScale * SCALE_DOUBLE_TAP : initScale;
				float factor = target / getScale();
				mScaleMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkBorderAndCenter();
				setImageMatrix(mScaleMatrix);
				return true;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		// The fit runs only once, and only after a drawable and a non-zero size both exist.
		if (initialized || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Fits and centres the picture, e.g. 2000x1000 in a 1000x1600 view is scaled by 0.5.
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		initScale = Math.min(getWidth() * 1.0f / dw, getHeight() * 1.0f / dh);
		// Centring at natural size first keeps the picture centred through the scale about the
		// view centre: that 2000x1000 picture starts at (-500, 300) and ends at (0, 550).
		mScaleMatrix.setTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		mScaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mScaleMatrix);
		initialized = true;
	}

	private float getScale() {
		mScaleMatrix.getValues(matrixValues);
		// Only scale X is read; every postScale here is uniform, so it equals scale Y.
		return matrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float factor = detector.getScaleFactor();
		if (getDrawable() == null) {
			return true;
		}
		// Keeps the scale between the fitted size and SCALE_MAX times it.
		if (scale * factor < initScale) {
			// The factor is clamped instead of the step being skipped, so the scale lands on the
			// limit: at scale 0.6 with initScale 0.5, a factor of 0.5 becomes about 0.83.
			factor = initScale / scale;
		} else if (scale * factor > initScale * SCALE_MAX) {
			factor = initScale * SCALE_MAX / scale;
		}
		mScaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorderAndCenter();
		setImageMatrix(mScaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * A picture smaller than the view is centred; a larger one may not leave a gap at an edge.
	 */
	private void checkBorderAndCenter() {
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		int width = getWidth();
		int height = getHeight();
		if (rect.width() >= width) {
			if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < width) {
				deltaX = width - rect.right;
			}
		} else {
			// Centres a small picture: e.g. 600 wide with right at 900 in a 1000-wide view moves
			// by 500 - 900 + 300 = -100.
			deltaX = width / 2f - rect.right + rect.width() / 2f;
		}
		if (rect.height() >= height) {
			if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < height) {
				deltaY = height - rect.bottom;
			}
		} else {
			deltaY = height / 2f - rect.bottom + rect.height() / 2f;
		}
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An event the gesture detector handles, such as the second tap of a double tap, skips
		// scaling and dragging.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		mScaleGestureDetector.onTouchEvent(event);

		// The drag follows the centre of all fingers, so adding or lifting a finger restarts it.
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		if (pointerCount != lastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		lastPointerCount = pointerCount;

		RectF rect = getMatrixRectF();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A zoomed picture keeps the touch from the ViewPager, so it pans instead of paging.
			if (rect.width() > getWidth() + 0.01f) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A picture that fits in a direction is not dragged in it.
			float dx = rect.width() > getWidth() ? x - mLastX : 0;
			float dy = rect.height() > getHeight() ? y - mLastY : 0;
			// At an edge the picture stops and the ViewPager may take the swipe.
			if ((dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth())) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			mScaleMatrix.postTranslate(dx, dy);
			checkBorderAndCenter();
			setImageMatrix(mScaleMatrix);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero makes the next event's finger count differ, so the drag origin is reset before
			// any move.
			lastPointerCount = 0;
			break;
		}
		return true;
	}
}
