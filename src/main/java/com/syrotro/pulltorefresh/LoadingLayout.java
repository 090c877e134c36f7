package com.syrotro.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的头部或上拉加载的底部：一行提示加一行上次更新时间。
 * 平时高度为0，拉动时随拉动距离变高。XListView的头部也是它。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private final boolean isHeader;
	private final LinearLayout content;
	private final TextView hintView;
	private final TextView labelView;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		this.isHeader = isHeader;
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		hintView = new TextView(context);
		hintView.setGravity(Gravity.CENTER);
		labelView = new TextView(context);
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		labelView.setVisibility(View.GONE);
		content.addView(hintView);
		content.addView(labelView);
		content.setVisibility(View.GONE);
		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 拉动中：显示到给定高度，ready为true表示松开即刷新
	 */
	public void pull(int height, boolean ready) {
		if (ready) {
			hintView.setText(isHeader ? "松开立即刷新" : "松开加载更多");
		} else {
			hintView.setText(isHeader ? "下拉刷新" : "上拉加载更多");
		}
		setContentHeight(height);
	}

	public void refreshing(int height) {
		hintView.setText(isHeader ? "正在刷新..." : "正在加载...");
		setContentHeight(height);
	}

	public void reset() {
		setContentHeight(0);
	}

	public int getContentHeight() {
		return content.getVisibility() == View.VISIBLE ? content.getLayoutParams().height : 0;
	}

	private void setContentHeight(int height) {
		content.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		content.getLayoutParams().height = Math.max(height, 0);
		content.requestLayout();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		labelView.setText(label);
		labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}
