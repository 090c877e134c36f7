package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrotro.common.view.R;

/**
 * 发现页标题栏：返回、中间左右两个切换按钮、右边按钮
 */
public class TopViewFindings extends RelativeLayout {
	private ImageView leftButton;
	private Button middleLeftButton;
	private Button middleRightButton;
	private ImageView rightButton;

	public TopViewFindings(Context context) {
		super(context);
		initView(context);
	}

	public TopViewFindings(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		if (getBackground() == null) {
			setBackgroundResource(R.color.top_bar);
		}
		setMinimumHeight(dipToPixels(48));

		leftButton = new ImageView(context);
		leftButton.setId(R.id.top_leftbutton);
		leftButton.setBackgroundResource(R.drawable.back_img);
		LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.addRule(CENTER_VERTICAL);
		leftLp.leftMargin = dipToPixels(10);
		addView(leftButton, leftLp);

		LinearLayout middle = new LinearLayout(context);
		middle.setId(R.id.top_middle);
		middle.setOrientation(LinearLayout.HORIZONTAL);
		middle.setBackgroundResource(R.drawable.shape_topview_middle_bg);
		middleLeftButton = createMiddleButton(context, R.id.middle_left);
		middleRightButton = createMiddleButton(context, R.id.middle_right);
		middle.addView(middleLeftButton, new LinearLayout.LayoutParams(dipToPixels(70), dipToPixels(30)));
		middle.addView(middleRightButton, new LinearLayout.LayoutParams(dipToPixels(70), dipToPixels(30)));
		LayoutParams middleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middleLp.addRule(CENTER_IN_PARENT);
		addView(middle, middleLp);

		rightButton = new ImageView(context);
		rightButton.setId(R.id.top_rightbutton);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		rightLp.rightMargin = dipToPixels(10);
		addView(rightButton, rightLp);
	}

	private Button createMiddleButton(Context context, int id) {
		Button button = new Button(context);
		button.setId(id);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setPadding(0, 0, 0, 0);
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		return button;
	}

	public ImageView getLeftButton() {
		return leftButton;
	}

	public Button getMiddleLeftButton() {
		return middleLeftButton;
	}

	public Button getMiddleRightButton() {
		return middleRightButton;
	}

	public ImageView getRightButton() {
		return rightButton;
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
