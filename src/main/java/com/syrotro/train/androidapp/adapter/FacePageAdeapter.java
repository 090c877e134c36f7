/*
 * Pager adapter over a fixed list of prebuilt page views; each view is also its own page key, so
 * isViewFromObject compares identity.
 */
package com.syrotro.train.androidapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syrotro.train.androidapp.ui.talk.JazzyViewPager;

import java.util.List;

/**
 * Pages of emoticon grids shown in the JazzyViewPager.
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> pages;
	private JazzyViewPager mViewPager;

	public FacePageAdeapter(List<View> pages, JazzyViewPager viewPager) {
		this.pages = pages;
		this.mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view goes into the JazzyViewPager given at construction, not the container argument;
		// a page that still has a parent would make addView throw.
		mViewPager.addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mViewPager.removeView((View) object);
	}
}
