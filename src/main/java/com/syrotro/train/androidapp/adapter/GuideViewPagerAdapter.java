/*
 * Subclass in the app's own package that only forwards its constructor arguments to the framework
 * class it extends.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;

import java.util.List;

/**
 * 引导页适配器：与框架的引导页适配器相同，每页一张图片
 */
public class GuideViewPagerAdapter extends com.syrotro.smartfast.android.navigation.GuideViewPagerAdapter {

	public GuideViewPagerAdapter(Context context, List<Integer> resourceIds) {
		super(context, resourceIds);
	}
}
