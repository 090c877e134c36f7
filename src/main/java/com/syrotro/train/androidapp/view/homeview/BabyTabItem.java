/*
 * Builds a horizontal row with a single-line white label centred between two spacers. The row is
 * not attached to this view; callers fetch it with getView and place it themselves, styling the
 * label through setTextBgResource or getTextView.
 */
package com.syrotro.train.androidapp.view.homeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BabyTabItem extends LinearLayout {

	private Context mContext;
	private TextView mText;
	private LinearLayout mLayout;

	public BabyTabItem(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public BabyTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		mText = new TextView(mContext);
		mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Zero widths let the weights divide the row. With weights 0.5, 1 and 0.5, the label gets
		// half the width and each spacer a quarter.
		android.widget.LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
				1);
		// Spacers are only 1 pixel tall and exist only to take up width.
		android.widget.LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(0, 1, 0.5f);
		mText.setPadding(5, 5, 5, 5);
		mText.setGravity(Gravity.CENTER);
		mText.setSingleLine();
		mText.setTextColor(Color.WHITE);
		mLayout.addView(new View(mContext), viewLp);
		mLayout.addView(mText, textLp);
		mLayout.addView(new View(mContext), viewLp);
	}

	/**
	 * Returns the inner row, not this BabyTabItem, because initView never adds the row to this
	 * layout.
	 */
	public View getView() {
		return mLayout;
	}

	public void setText(String babyNmae) {
		this.mText.setText(babyNmae);
	}

	public void setTextBgResource(int id) {
		this.mText.setBackgroundResource(id);
	}

	public TextView getTextView() {
		return this.mText;
	}

}
