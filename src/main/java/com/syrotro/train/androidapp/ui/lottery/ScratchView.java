package com.syrotro.train.androidapp.ui.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch card. text lies under a cover painted from the shading drawable, with coverText on the
 * cover. When the card can be scratched the finger wipes the cover off; once half of it is gone
 * the rest is cleared and handler gets what 1, which asks the server for the scratch. A card that
 * can't be scratched shows text on its cover; without a cover it shows text bare. The card is as
 * wide as it is let be, with the shading's proportions.
 */
public class ScratchView extends View {
	private static final int MSG_SCRATCH = 1;
	private static final float CLEAR_PERCENT = 0.5f;

	private String text;
	private String coverText;
	private boolean canScratch;
	private boolean showCover;
	private Handler handler;
	private Drawable shading;
	private Bitmap cover;
	private Canvas coverCanvas;
	private TextPaint textPaint;
	private Paint eraserPaint;
	private float lastX, lastY;
	private boolean scratched = false;
	// pixels the shading leaves clear itself, not counted as wiped
	private int startCleared;

	public ScratchView(Context context, String text, int shadingId, String coverText,
			boolean canScratch, boolean showCover, Handler handler) {
		super(context);
		this.text = text == null ? "" : text;
		this.coverText = coverText == null ? "" : coverText;
		this.canScratch = canScratch;
		this.showCover = showCover;
		this.handler = handler;
		shading = getResources().getDrawable(shadingId);
		float density = getResources().getDisplayMetrics().density;

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFE53935);
		textPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setFakeBoldText(true);

		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeWidth(24 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = shading.getIntrinsicWidth();
		int h = shading.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = 2;
			h = 1;
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Math.max(shading.getIntrinsicWidth(), 0) : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width * h / w;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(cover);
		if (!scratched) {
			shading.setBounds(0, 0, w, h);
			shading.draw(coverCanvas);
			drawText(coverCanvas, coverText);
		}
		startCleared = countCleared();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (canScratch || !showCover) {
			drawText(canvas, text);
		}
		if (showCover && cover != null) {
			canvas.drawBitmap(cover, 0, 0, null);
		}
		if (!canScratch && showCover) {
			drawText(canvas, text);
		}
	}

	private void drawText(Canvas canvas, String s) {
		if (s.length() == 0) {
			return;
		}
		int width = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 1);
		StaticLayout layout = new StaticLayout(s, textPaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false);
		canvas.save();
		canvas.translate(getPaddingLeft(), (getHeight() - layout.getHeight()) / 2f);
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScratch || !showCover || scratched || coverCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// the finger scratches here, so a scrolling parent must not take the moves
				getParent().requestDisallowInterceptTouchEvent(true);
				coverCanvas.drawPoint(x, y, eraserPaint);
				break;
			case MotionEvent.ACTION_MOVE:
				coverCanvas.drawLine(lastX, lastY, x, y, eraserPaint);
				break;
			case MotionEvent.ACTION_UP:
				coverCanvas.drawLine(lastX, lastY, x, y, eraserPaint);
				int total = cover.getWidth() * cover.getHeight() - startCleared;
				if (countCleared() - startCleared >= total * CLEAR_PERCENT) {
					scratched = true;
					cover.eraseColor(Color.TRANSPARENT);
					if (handler != null) {
						handler.sendEmptyMessage(MSG_SCRATCH);
					}
				}
				break;
			default:
				break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private int countCleared() {
		int w = cover.getWidth();
		int h = cover.getHeight();
		int[] pixels = new int[w * h];
		cover.getPixels(pixels, 0, w, 0, 0, w, h);
		int cleared = 0;
		for (int pixel : pixels) {
			if (Color.alpha(pixel) == 0) {
				cleared++;
			}
		}
		return cleared;
	}
}
