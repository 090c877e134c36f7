/*
 * Adapts a ListView to the pull-to-refresh base: the overrides supply the list, put the pull hint
 * in as its header, and report whether the list sits at its top or bottom edge so a drag there may
 * start a pull. Because the header takes position 0, click positions run one above adapter
 * positions. The setters pass straight through to the inner list.
 */
package com.syrotro.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView。下拉提示是列表的头部，所以点击位置比适配器位置大1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/**
	 * The pull-down hint is the list's header, so it scrolls with the list while refreshing.
	 */
	@Override
	protected void addHeaderLayout(View header) {
		// A null data object and isSelectable false keep the hint row from being clicked or
		// selected.
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// With no adapter or no rows, both edges count as reached, so an empty list can still be
		// pulled.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		// The first row must start at or below the top padding; with padding 0, a top of -5 means
		// partly scrolled, so not ready.
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastVisible = listView.getLastVisiblePosition();
		// getCount includes the header row, so the last position is getCount() - 1.
		if (lastVisible < listView.getCount() - 1) {
			return false;
		}
		// getChildAt counts only visible rows; for first visible 3 and last visible 9, the last
		// row is child 6.
		View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
		return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * 列表没有数据时显示的视图，放在列表的位置上
	 */
	public void setEmptyView(View emptyView) {
		// A view may have only one parent, so it is detached before being added over the list.
		ViewParent parent = emptyView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(emptyView);
		}
		getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		getRefreshableView().setEmptyView(emptyView);
	}
}
