package com.syrotro.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotro.pulltorefresh.LoadingLayout;
import com.syrotro.smartfast.android.util.PixelsUtil;

/**
 * 下拉刷新、上拉(或点底部)加载更多的ListView。
 * 头部一直在列表里，所以列表位置比适配器位置大1。
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f;
	private static final int HEADER_HEIGHT_DIP = 60;
	private static final int PULL_LOAD_MORE_DIP = 50;

	private LoadingLayout headerView;
	private LinearLayout footerView;
	private TextView footerHintView;

	private IXListViewListener listViewListener;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;
	private int headerHeight;
	private int pullLoadMoreDelta;
	private float lastY = -1;
	private float footerPull = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		headerHeight = PixelsUtil.dipTopx(context, HEADER_HEIGHT_DIP);
		pullLoadMoreDelta = PixelsUtil.dipTopx(context, PULL_LOAD_MORE_DIP);

		// The header row shows its content only while pulled or refreshing.
		headerView = new LoadingLayout(context, true);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerHintView = new TextView(context);
		footerHintView.setGravity(Gravity.CENTER);
		footerHintView.setText("查看更多");
		footerHintView.setVisibility(View.GONE);
		footerView.addView(footerHintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixelsUtil.dipTopx(context, 50)));
		addFooterView(footerView, null, false);
	}

	/**
	 * 开启或关闭下拉刷新。头部仍留在列表里。
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			pullRefreshing = false;
			headerView.reset();
		}
	}

	/**
	 * 开启或关闭加载更多，开启时显示底部"查看更多"，点击或上拉加载。
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerHintView.setText("查看更多");
			footerHintView.setVisibility(View.VISIBLE);
			footerHintView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerHintView.setVisibility(View.GONE);
			footerHintView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.reset();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerHintView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerView.setLastUpdatedLabel(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerView.getContentHeight() > 0 || deltaY > 0)) {
				int height = (int) (headerView.getContentHeight() + deltaY / OFFSET_RADIO);
				headerView.pull(height, height > headerHeight);
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				footerPull = Math.max(0, footerPull - deltaY / OFFSET_RADIO);
				footerHintView.setText(footerPull > pullLoadMoreDelta ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && headerView.getContentHeight() > 0) {
				if (headerView.getContentHeight() > headerHeight) {
					pullRefreshing = true;
					headerView.refreshing(headerHeight);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				} else {
					headerView.reset();
				}
			}
			if (footerPull > pullLoadMoreDelta) {
				startLoadMore();
			}
			footerPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerHintView.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
