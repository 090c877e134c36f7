package com.syrotro.common.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片裁成圆角矩形，圆角半径由setCornerRadius给出
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius = 0;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param dimenResId 圆角半径的dimen资源id
	 */
	public void setCornerRadius(int dimenResId) {
		cornerRadius = getResources().getDimension(dimenResId);
		invalidate();
	}

	/**
	 * 把裁剪的形状加进path：去掉内边距后的区域
	 */
	void addClip(Path path, float left, float top, float right, float bottom) {
		rect.set(left, top, right, bottom);
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		addClip(clipPath, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
