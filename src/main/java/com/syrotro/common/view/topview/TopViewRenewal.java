package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.common.view.R;
import com.syrotro.smartfast.android.util.PixelsUtil;

/**
 * 新版标题栏：左边文字按钮、中间搜索框、右边消息图标
 */
public class TopViewRenewal extends TopBar {
	private TextView leftView;
	private TextView midView;
	private ImageView rightView;
	private MsgStateReceiver msgReceiver;

	public TopViewRenewal(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftView = addBeside(newText(context, R.id.top_left_view, 15), ALIGN_PARENT_LEFT, TRUE, 10);
		leftView.setSingleLine(true);
		rightView = addBeside(newImage(context, R.id.top_right_view, 0), ALIGN_PARENT_RIGHT, TRUE, 10);

		// The search box fills the space between the two buttons.
		midView = new TextView(context);
		midView.setId(R.id.top_mid_view);
		midView.setGravity(Gravity.CENTER_VERTICAL);
		midView.setTextColor(Color.GRAY);
		midView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		midView.setSingleLine(true);
		midView.setEllipsize(TextUtils.TruncateAt.END);
		midView.setCompoundDrawablePadding(PixelsUtil.dipTopx(getContext(), 5));
		midView.setPadding(PixelsUtil.dipTopx(getContext(), 8), PixelsUtil.dipTopx(getContext(), 5), PixelsUtil.dipTopx(getContext(), 8), PixelsUtil.dipTopx(getContext(), 5));
		LayoutParams midLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		midLp.addRule(RIGHT_OF, R.id.top_left_view);
		midLp.addRule(LEFT_OF, R.id.top_right_view);
		midLp.addRule(CENTER_VERTICAL);
		midLp.leftMargin = PixelsUtil.dipTopx(getContext(), 10);
		midLp.rightMargin = PixelsUtil.dipTopx(getContext(), 10);
		addView(midView, midLp);
		msgReceiver = new MsgStateReceiver(rightView);
	}

	public TextView getLeftView() {
		return leftView;
	}

	public TextView getMidView() {
		return midView;
	}

	public ImageView getRightView() {
		return rightView;
	}

	/**
	 * 右边消息图标随未读消息广播切换。与unregisterboardcast成对调用。
	 */
	public void registerboardcast() {
		msgReceiver.register();
	}

	public void unregisterboardcast() {
		msgReceiver.unregister();
	}
}
