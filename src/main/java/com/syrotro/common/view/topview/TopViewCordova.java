package com.syrotro.common.view.topview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.common.view.R;
import com.syrotro.train.androidapp.utils.DataUserInfo;

/**
 * 混合页面的标题栏：返回、标题，右边收藏、分享、消息
 */
public class TopViewCordova extends TopBar {
	private ImageView leftBtn;
	private TextView titleView;
	private ImageView collectBtn;
	private ImageView shareBtn;
	private ImageView msgBtn;
	private MsgStateReceiver msgReceiver;

	public TopViewCordova(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftBtn = addBeside(newImage(context, R.id.top_leftbutton, R.drawable.back_img), ALIGN_PARENT_LEFT, TRUE, 10);
		msgBtn = addBeside(newImage(context, R.id.top_msg, DataUserInfo.getIsUnread() ? R.drawable.icon_msg_come : R.drawable.icon_msg_nil),
				ALIGN_PARENT_RIGHT, TRUE, 10);
		shareBtn = addBeside(newImage(context, R.id.top_share, R.drawable.icon_share), LEFT_OF, R.id.top_msg, 15);
		collectBtn = addBeside(newImage(context, R.id.top_collect, R.drawable.icon_store), LEFT_OF, R.id.top_share, 15);
		titleView = addTitle(context, 100);
		msgReceiver = new MsgStateReceiver(msgBtn);
		// Built in code it is added to a layout without params: it takes the full width and its
		// own height.
		if (attrs == null) {
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public ImageView getLeftBtn() {
		return leftBtn;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getCollectBtn() {
		return collectBtn;
	}

	public ImageView getShareBtn() {
		return shareBtn;
	}

	public ImageView getMsgBtn() {
		return msgBtn;
	}

	/**
	 * 消息按钮随未读消息广播切换图标。与unregisterboardcast成对调用。
	 */
	public void registerboardcast() {
		msgReceiver.register();
	}

	public void unregisterboardcast() {
		msgReceiver.unregister();
	}
}
