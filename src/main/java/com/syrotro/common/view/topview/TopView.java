package com.syrotro.common.view.topview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syrotro.common.view.R;

/**
 * 标题栏：左边返回按钮、中间标题、右边按钮
 */
public class TopView extends TopBar {
	private TextView leftView;
	private TextView midView;
	private TextView rightView;
	private MsgStateReceiver msgReceiver;

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftView = addBeside(newText(context, R.id.top_leftbutton, 15), ALIGN_PARENT_LEFT, TRUE, 10);
		leftView.setBackgroundResource(R.drawable.back_img);
		midView = addTitle(context, 60);
		rightView = addBeside(newText(context, R.id.top_rightbutton, 15), ALIGN_PARENT_RIGHT, TRUE, 10);
		msgReceiver = new MsgStateReceiver(rightView);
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
		msgReceiver.register();
	}

	public void unregisterboardcast() {
		msgReceiver.unregister();
	}
}
