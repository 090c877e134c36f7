package com.syrotro.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 可下拉刷新、上拉加载的列表页：PullToRefreshScrollView里上面是头部，下面是MyLinearLayoutForListView
 */
public class MyPullScrollView extends PullToRefreshScrollView {
	private LinearLayout headLayout;
	private MyLinearLayoutForListView myListView;

	public MyPullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		headLayout = new LinearLayout(context);
		headLayout.setOrientation(LinearLayout.VERTICAL);
		myListView = new MyLinearLayoutForListView(context);
		content.addView(headLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(myListView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 加在列表上方
	 */
	public void addHead(View view) {
		headLayout.addView(view);
	}

	public void setAdapter(MyScrollViewAdapter adapter) {
		myListView.setAdapter(adapter);
	}

	public void setItemClickListener(MyLinearLayoutForListView.ListItemClickListener listener) {
		myListView.setItemClickListener(listener);
	}

	public void setDatas(List<?> datas) {
		myListView.setDatas(datas);
	}

	public void addDatas(List<?> datas) {
		myListView.addDatas(datas);
	}

	public void clearDatas() {
		myListView.clearDatas();
	}

	public void refreshOneItem(Object data, int position) {
		myListView.refreshOneItem(data, position);
	}

	/**
	 * The list page is itself the pull-to-refresh scroll view.
	 */
	public PullToRefreshScrollView getPullToRefreshScrollView() {
		return this;
	}

	public MyLinearLayoutForListView getMyListView() {
		return myListView;
	}
}
