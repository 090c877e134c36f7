package com.syrotro.common.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrotro.common.view.R;

/**
 * 圆角图片：图片裁成圆角矩形(riv_corner_radius)，riv_oval为椭圆，可带边框
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius = 0;
	private int borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean oval = false;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, Color.BLACK);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * @param dimenResId 圆角半径的dimen资源id
	 */
	public void setCornerRadius(int dimenResId) {
		cornerRadius = getResources().getDimension(dimenResId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		if (oval) {
			clipPath.addOval(rect, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			float half = borderWidth / 2f;
			rect.inset(half, half);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}
