package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.R;

/**
 * 标题栏的共同部分：背景、高度，以及左右两边和中间标题的摆放
 */
abstract class TopBar extends RelativeLayout {

	TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A background given in the layout is kept.
		if (getBackground() == null) {
			setBackgroundResource(R.color.top_bar);
		}
		setMinimumHeight(dipToPixels(48));
	}

	TextView newText(Context context, int id, int sp) {
		TextView text = new TextView(context);
		text.setId(id);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return text;
	}

	ImageView newImage(Context context, int id, int backgroundId) {
		ImageView image = new ImageView(context);
		image.setId(id);
		image.setBackgroundResource(backgroundId);
		return image;
	}

	<T extends View> T addLeft(T child) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		lp.leftMargin = dipToPixels(10);
		addView(child, lp);
		return child;
	}

	<T extends View> T addRight(T child) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		lp.rightMargin = dipToPixels(10);
		addView(child, lp);
		return child;
	}

	/** The centred title; the margin keeps a long title clear of the buttons. */
	TextView addTitle(Context context, int marginDip) {
		TextView title = newText(context, R.id.top_titletext, 18);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		lp.leftMargin = dipToPixels(marginDip);
		lp.rightMargin = dipToPixels(marginDip);
		addView(title, lp);
		return title;
	}

	int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
