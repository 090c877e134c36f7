package com.syrotro.train.androidapp.ui.talk;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * The same thing in {@link #setViewPager(ViewPager)}, starting at the given position.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Moves the bound pager and the indicator to the given item.
     */
    void setCurrentItem(int item);

    /**
     * Page-change events reach this listener through the indicator.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Call after the pager's page count changes so the indicator is redrawn.
     */
    void notifyDataSetChanged();
}
