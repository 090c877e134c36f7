package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotro.common.view.R;
import com.syrotro.smartfast.android.util.PixelsUtil;

/**
 * 发现页标题栏：返回、中间左右两个切换按钮、右边按钮
 */
public class TopViewFindings extends TopBar {
	private ImageView leftButton;
	private Button middleLeftButton;
	private Button middleRightButton;
	private ImageView rightButton;

	public TopViewFindings(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftButton = addBeside(newImage(context, R.id.top_leftbutton, R.drawable.back_img), ALIGN_PARENT_LEFT, TRUE, 10);

		LinearLayout middle = new LinearLayout(context);
		middle.setId(R.id.top_middle);
		middle.setOrientation(LinearLayout.HORIZONTAL);
		middle.setBackgroundResource(R.drawable.shape_topview_middle_bg);
		middleLeftButton = createMiddleButton(context, R.id.middle_left);
		middleRightButton = createMiddleButton(context, R.id.middle_right);
		middle.addView(middleLeftButton, new LinearLayout.LayoutParams(PixelsUtil.dipTopx(getContext(), 70), PixelsUtil.dipTopx(getContext(), 30)));
		middle.addView(middleRightButton, new LinearLayout.LayoutParams(PixelsUtil.dipTopx(getContext(), 70), PixelsUtil.dipTopx(getContext(), 30)));
		LayoutParams middleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middleLp.addRule(CENTER_IN_PARENT);
		addView(middle, middleLp);

		rightButton = addBeside(newImage(context, R.id.top_rightbutton, 0), ALIGN_PARENT_RIGHT, TRUE, 10);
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
}
