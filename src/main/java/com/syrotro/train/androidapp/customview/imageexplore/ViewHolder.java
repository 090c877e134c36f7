/*
 * Row holder for adapters. get either inflates a new row tagged with a fresh holder or returns the
 * holder already on a recycled row, and getView caches children by id, so each id is searched once
 * per row.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * 通用的ViewHolder：保存一行的View，按id缓存其子View
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing parent with attachToRoot false keeps the root's layout params without adding the
		// row to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder kept on convertView, or inflates layoutId into a new one.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Every convertView must come from this class, so its tag is a ViewHolder; layoutId is
		// ignored for recycled rows.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public void setCheckBoxText(int viewId, String text) {
		CheckBox checkBox = getView(viewId);
		checkBox.setText(text);
	}

	public void setCheckBoxClick(int viewId, boolean checked) {
		CheckBox checkBox = getView(viewId);
		checkBox.setChecked(checked);
	}
}
