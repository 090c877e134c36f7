package com.syrotro.common.view.topview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.R;
import com.syrotro.train.androidapp.utils.DataUserInfo;

/**
 * 混合页面的标题栏：返回、标题，右边收藏、分享、消息
 */
public class TopViewCordova extends RelativeLayout {
	private ImageView leftBtn;
	private TextView titleView;
	private ImageView collectBtn;
	private ImageView shareBtn;
	private ImageView msgBtn;
	private MsgStateReceiver msgReceiver;

	public TopViewCordova(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Built in code it is added to a layout without params: it takes the full width and its
		// own height.
		if (attrs == null) {
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void initView(Context context) {
		if (getBackground() == null) {
			setBackgroundResource(R.color.top_bar);
		}
		setMinimumHeight(dipToPixels(48));

		leftBtn = new ImageView(context);
		leftBtn.setId(R.id.top_leftbutton);
		leftBtn.setBackgroundResource(R.drawable.back_img);
		LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.addRule(CENTER_VERTICAL);
		leftLp.leftMargin = dipToPixels(10);
		addView(leftBtn, leftLp);

		msgBtn = new ImageView(context);
		msgBtn.setId(R.id.top_msg);
		msgBtn.setBackgroundResource(DataUserInfo.getIsUnread() ? R.drawable.icon_msg_come : R.drawable.icon_msg_nil);
		LayoutParams msgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgLp.addRule(ALIGN_PARENT_RIGHT);
		msgLp.addRule(CENTER_VERTICAL);
		msgLp.rightMargin = dipToPixels(10);
		addView(msgBtn, msgLp);

		shareBtn = new ImageView(context);
		shareBtn.setId(R.id.top_share);
		shareBtn.setBackgroundResource(R.drawable.icon_share);
		LayoutParams shareLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareLp.addRule(LEFT_OF, R.id.top_msg);
		shareLp.addRule(CENTER_VERTICAL);
		shareLp.rightMargin = dipToPixels(15);
		addView(shareBtn, shareLp);

		collectBtn = new ImageView(context);
		collectBtn.setId(R.id.top_collect);
		collectBtn.setBackgroundResource(R.drawable.icon_store);
		LayoutParams collectLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		collectLp.addRule(LEFT_OF, R.id.top_share);
		collectLp.addRule(CENTER_VERTICAL);
		collectLp.rightMargin = dipToPixels(15);
		addView(collectBtn, collectLp);

		titleView = new TextView(context);
		titleView.setId(R.id.top_titletext);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(CENTER_IN_PARENT);
		titleLp.leftMargin = dipToPixels(100);
		titleLp.rightMargin = dipToPixels(100);
		addView(titleView, titleLp);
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
		if (msgReceiver != null) {
			return;
		}
		msgReceiver = new MsgStateReceiver() {
			@Override
			void onMsgStateChanged(boolean isUnread) {
				msgBtn.setBackgroundResource(isUnread ? R.drawable.icon_msg_come : R.drawable.icon_msg_nil);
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
