/*
 * Draws a centred row of dots, one per page of a bound ViewPager, with the current page's dot dark
 * grey and the others light grey. setViewPager registers this view as the pager's page-change
 * listener, so onPageSelected updates mCurrentPage and redraws. All three page callbacks are
 * passed on to the listener from setOnPageChangeListener, when one is set. onMeasure and onDraw
 * both take the dot count from the pager's adapter and use a 3dp radius; with no pager or no
 * adapter the count is 0 and nothing is drawn.
 */
package com.syrotro.train.androidapp.ui.talk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager, centred; the current page's circle is
 * filled dark.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp in pixels, so at density 2 it is 6px; the spacing and the measured
		// size both scale from it.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0xFFCCCCCC);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFF666666);
	}

	/**
	 * Both measuring and drawing call this, so a pager or adapter that is still missing just means
	 * zero dots.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// circles are 3 radii apart, centre to centre
		float spacing = 3 * mRadius;
		float left = getPaddingLeft();
		float width = getWidth() - left - getPaddingRight();
		// The row's span, (count - 1) spacings between centres, is centred in the padded width:
		// with 3 dots, radius 3 (spacing 9) and width 100, startX is (100 - 18) / 2 = 41, giving
		// centres 41, 50 and 59.
		float startX = left + (width - (count - 1) * spacing) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * spacing, cy, mRadius,
					i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The span from the first dot's left edge to the last dot's right edge is (count - 1) * 3r
		// + 2r = count * 3r - r: 3 dots of radius 3 need 24px. The +1 makes up for the int cast
		// dropping the fraction.
		int width = (int) (getPaddingLeft() + getPaddingRight()
				+ Math.max(count * 3 * mRadius - mRadius, 0) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Returning on the same pager keeps this view from being added twice as its listener.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// A pager must already be bound. mCurrentPage is set here and the view redrawn.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count may have changed, so the width is measured again as well as redrawn.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
