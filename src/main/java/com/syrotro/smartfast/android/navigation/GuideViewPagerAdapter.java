/*
 * Shows one full-size image page per resource id. instantiateItem builds and adds the ImageView
 * and returns it as the page key, isViewFromObject matches by identity, and destroyItem removes
 * it. A null list gives no pages.
 */
package com.syrotro.smartfast.android.navigation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * @ClassName: GuideViewPagerAdapter
 * @Description: 引导页适配器，每页一张图片
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<Integer> mResourceIds;

	public GuideViewPagerAdapter(Context context, List<Integer> resourceIds) {
		this.mContext = context;
		this.mResourceIds = resourceIds;
	}

	@Override
	public int getCount() {
		return mResourceIds == null ? 0 : mResourceIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mResourceIds.get(position));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
