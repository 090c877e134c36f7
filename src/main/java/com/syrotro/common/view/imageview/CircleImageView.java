package com.syrotro.common.view.imageview;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片：图片裁成圆形
 */
public class CircleImageView extends RoundedImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The picture fills the circle.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	void addClip(Path path, float left, float top, float right, float bottom) {
		path.addCircle((left + right) / 2, (top + bottom) / 2, Math.min(right - left, bottom - top) / 2, Path.Direction.CW);
	}
}
