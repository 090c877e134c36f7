/*
 * Applies one shared pull-to-refresh setup to scroll views, list views or any PullToRefreshBase.
 * All three methods make the same three calls; the typed ones exist only for convenience, and the
 * base-type method covers any other subclass.
 */
package com.syrotro.train.androidapp.view;

import com.syrotro.pulltorefresh.PullToRefreshBase;
import com.syrotro.pulltorefresh.PullToRefreshListView;
import com.syrotro.pulltorefresh.PullToRefreshScrollView;

/**
 * 类描述：统一封装pulltorefreshview的风格
 */
public class BasePullToRefreshStyle {

    public static void setDefaultPullToRefreshScrollViewStyle(PullToRefreshScrollView pullToRefreshScrollView){
        // Mode.BOTH enables refreshing from both the top and the bottom edge. Scrolling stays
        // enabled during a refresh, and refresh triggered by overscroll is turned off.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshScrollView.setPullToRefreshOverScrollEnabled(false);
    }
    public static void setDefaultPullToRefreshListViewStyle(PullToRefreshListView pullToRefreshListView){
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
    }
    public static void setDefaultPullToRefreshBaseStyle(PullToRefreshBase pullToRefreshBase){
        pullToRefreshBase.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshBase.setScrollingWhileRefreshingEnabled(true);
        pullToRefreshBase.setPullToRefreshOverScrollEnabled(false);
    }
}
