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
import com.syrotro.smartfast.android.util.PixelsUtil;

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
		setMinimumHeight(PixelsUtil.dipTopx(getContext(), 48));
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

	/**
	 * Adds the child centred vertically and placed by the rule (ALIGN_PARENT_LEFT,
	 * ALIGN_PARENT_RIGHT with TRUE, or LEFT_OF a sibling), marginDip away from what places it.
	 */
	<T extends View> T addBeside(T child, int verb, int anchor, int marginDip) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(verb, anchor);
		lp.addRule(CENTER_VERTICAL);
		if (verb == ALIGN_PARENT_LEFT) {
			lp.leftMargin = PixelsUtil.dipTopx(getContext(), marginDip);
		} else {
			lp.rightMargin = PixelsUtil.dipTopx(getContext(), marginDip);
		}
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
		lp.leftMargin = PixelsUtil.dipTopx(getContext(), marginDip);
		lp.rightMargin = PixelsUtil.dipTopx(getContext(), marginDip);
		addView(title, lp);
		return title;
	}
}
