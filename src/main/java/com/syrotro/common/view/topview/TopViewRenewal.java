package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.R;

/**
 * 新版标题栏：左边文字按钮、中间搜索框、右边消息图标
 */
public class TopViewRenewal extends RelativeLayout {
	private TextView leftView;
	private TextView midView;
	private ImageView rightView;
	private MsgStateReceiver msgReceiver;

	public TopViewRenewal(Context context) {
		super(context);
		initView(context);
	}

	public TopViewRenewal(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		if (getBackground() == null) {
			setBackgroundResource(R.color.top_bar);
		}
		setMinimumHeight(dipToPixels(48));

		leftView = new TextView(context);
		leftView.setId(R.id.top_left_view);
		leftView.setGravity(Gravity.CENTER);
		leftView.setTextColor(Color.WHITE);
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		leftView.setSingleLine(true);
		LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.addRule(CENTER_VERTICAL);
		leftLp.leftMargin = dipToPixels(10);
		addView(leftView, leftLp);

		rightView = new ImageView(context);
		rightView.setId(R.id.top_right_view);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		rightLp.rightMargin = dipToPixels(10);
		addView(rightView, rightLp);

		// The search box fills the space between the two buttons.
		midView = new TextView(context);
		midView.setId(R.id.top_mid_view);
		midView.setGravity(Gravity.CENTER_VERTICAL);
		midView.setTextColor(Color.GRAY);
		midView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		midView.setSingleLine(true);
		midView.setEllipsize(TextUtils.TruncateAt.END);
		midView.setCompoundDrawablePadding(dipToPixels(5));
		midView.setPadding(dipToPixels(8), dipToPixels(5), dipToPixels(8), dipToPixels(5));
		LayoutParams midLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		midLp.addRule(RIGHT_OF, R.id.top_left_view);
		midLp.addRule(LEFT_OF, R.id.top_right_view);
		midLp.addRule(CENTER_VERTICAL);
		midLp.leftMargin = dipToPixels(10);
		midLp.rightMargin = dipToPixels(10);
		addView(midView, midLp);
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
		if (msgReceiver != null) {
			return;
		}
		msgReceiver = new MsgStateReceiver() {
			@Override
			void onMsgStateChanged(boolean isUnread) {
				int resId = isUnread ? R.drawable.icon_msg_come : R.drawable.icon_msg_nil;
				// Screens set the icon either as image or as background; the same one is changed.
				if (rightView.getDrawable() != null) {
					rightView.setImageResource(resId);
				} else {
					rightView.setBackgroundResource(resId);
				}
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
