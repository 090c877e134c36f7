package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.R;

/**
 * 标题栏：左边返回按钮、中间标题、右边按钮
 */
public class TopView extends RelativeLayout {
	private TextView leftView;
	private TextView midView;
	private TextView rightView;
	private MsgStateReceiver msgReceiver;

	public TopView(Context context) {
		super(context);
		initView(context);
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// A background given in the layout is kept.
		if (getBackground() == null) {
			setBackgroundResource(R.color.top_bar);
		}
		setMinimumHeight(dipToPixels(48));

		leftView = new TextView(context);
		leftView.setId(R.id.top_leftbutton);
		leftView.setBackgroundResource(R.drawable.back_img);
		leftView.setGravity(Gravity.CENTER);
		leftView.setTextColor(Color.WHITE);
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.addRule(CENTER_VERTICAL);
		leftLp.leftMargin = dipToPixels(10);
		addView(leftView, leftLp);

		midView = new TextView(context);
		midView.setId(R.id.top_titletext);
		midView.setGravity(Gravity.CENTER);
		midView.setTextColor(Color.WHITE);
		midView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		midView.setSingleLine(true);
		midView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams midLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		midLp.addRule(CENTER_IN_PARENT);
		// Keeps a long title clear of the two buttons.
		midLp.leftMargin = dipToPixels(60);
		midLp.rightMargin = dipToPixels(60);
		addView(midView, midLp);

		rightView = new TextView(context);
		rightView.setId(R.id.top_rightbutton);
		rightView.setGravity(Gravity.CENTER);
		rightView.setTextColor(Color.WHITE);
		rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		rightLp.rightMargin = dipToPixels(10);
		addView(rightView, rightLp);
	}

	public TextView getLeftView() {
		return leftView;
	}

	public TextView getMidView() {
		return midView;
	}

	public TextView getRightView() {
		return rightView;
	}

	/**
	 * 右边按钮作消息按钮时，随未读消息广播切换图标。与unregisterboardcast成对调用。
	 */
	public void registerboardcast() {
		if (msgReceiver != null) {
			return;
		}
		msgReceiver = new MsgStateReceiver() {
			@Override
			void onMsgStateChanged(boolean isUnread) {
				rightView.setBackgroundResource(isUnread ? R.drawable.icon_msg_come : R.drawable.icon_msg_nil);
			}
		};
		msgReceiver.register(getContext());
	}

	public void unregisterboardcast() {
		if (msgReceiver != null) {
			getContext().unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
