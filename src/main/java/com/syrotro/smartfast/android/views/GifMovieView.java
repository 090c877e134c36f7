package com.syrotro.smartfast.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: GifMovieView
 * @Description: 播放 GIF 资源的控件(android.graphics.Movie)，画在控件中间
 */
public class GifMovieView extends View {

	/**
	 * Loop length for a GIF that reports no duration.
	 */
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	private Movie mMovie;
	private long mMovieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0)
			mMovieStart = now;
		int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_MOVIE_DURATION;
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
		if (getVisibility() == View.VISIBLE)
			postInvalidateOnAnimation();
	}
}
