/*
 * Reuses the parent's row binding and then hides the count view in each row.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrotro.train.androidapp.model.CourseTypeVO;

import java.util.List;

/**
 * Like RightListViewAdapter, but the course count is hidden, as LeftListViewAdapter2 hides it.
 */
public class RightListViewAdapter2 extends RightListViewAdapter {

	public RightListViewAdapter2(Context context, List<CourseTypeVO> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent has set the holder as the row's tag, so it can be read back here; hiding runs
		// on every call, for new and recycled rows alike.
		View view = super.getView(position, convertView, parent);
		((ViewHolder) view.getTag()).numTv.setVisibility(View.GONE);
		return view;
	}
}
