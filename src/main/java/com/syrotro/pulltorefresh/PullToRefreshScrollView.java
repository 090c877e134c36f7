/*
 * Adapts a ScrollView to the pull-to-refresh base, using its scroll offset to tell when it sits at
 * the top or bottom edge.
 */
package com.syrotro.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView，布局里写在它里面的子视图放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// For a child 1500 high in an 800 view, scrollY must reach 700; a child shorter than the
		// view gives a negative bound.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
