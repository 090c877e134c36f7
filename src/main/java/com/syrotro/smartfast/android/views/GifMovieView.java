package com.syrotro.smartfast.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.syrotro.smartfast.android.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: GifMovieView
 * @Description: 播放 GIF 资源的控件(android.graphics.Movie); attrs gif (resource) and paused
 * (boolean) of R.styleable.GifMoviewView. The movie is scaled down to fit and centred.
 */
public class GifMovieView extends View {

	/**
	 * Loop length for a GIF that reports no duration.
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	private Movie mMovie;
	private long mMovieStart;
	private boolean mPaused;

	private float mScale = 1f;
	private float mLeft;
	private float mTop;
	private int mMeasuredMovieWidth;
	private int mMeasuredMovieHeight;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifMoviewViewStyle);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle,
				R.style.Widget_GifMoviewView);
		int movieResourceId = a.getResourceId(R.styleable.GifMoviewView_gif, 0);
		mPaused = a.getBoolean(R.styleable.GifMoviewView_paused, false);
		a.recycle();
		if (movieResourceId != 0)
			setMovieResource(movieResourceId);
	}

	/**
	 * Plays the GIF of resource id from its start; shows nothing when the resource is no GIF.
	 */
	public void setMovieResource(int id) {
		InputStream in = getResources().openRawResource(id);
		try {
			setMovie(Movie.decodeStream(in));
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * null clears the view and stops the animation.
	 */
	public void setMovie(Movie movie) {
		mMovie = movie;
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
			return;
		}
		int movieWidth = mMovie.width();
		int movieHeight = mMovie.height();
		float scaleW = 1f;
		float scaleH = 1f;
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && movieWidth > maxWidth && maxWidth > 0)
			scaleW = (float) movieWidth / maxWidth;
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && movieHeight > maxHeight && maxHeight > 0)
			scaleH = (float) movieHeight / maxHeight;
		mScale = 1f / Math.max(scaleW, scaleH);
		mMeasuredMovieWidth = (int) (movieWidth * mScale);
		mMeasuredMovieHeight = (int) (movieHeight * mScale);
		setMeasuredDimension(resolveSize(mMeasuredMovieWidth, widthMeasureSpec),
				resolveSize(mMeasuredMovieHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;
		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0)
				mMovieStart = now;
			int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_MOVIE_DURATION;
			mMovie.setTime((int) ((now - mMovieStart) % duration));
		}
		canvas.save();
		canvas.scale(mScale, mScale);
		mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
		canvas.restore();
		if (!mPaused && getVisibility() == View.VISIBLE)
			postInvalidateOnAnimation();
	}
}
