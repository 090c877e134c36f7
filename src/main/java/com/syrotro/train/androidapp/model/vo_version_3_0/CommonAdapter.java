/*
 * Gives BaseAdapter its count, item and id methods over one list, and builds every row through
 * ViewHolder.get with a single layout. A subclass only fills the row in convert.
 */
package com.syrotro.train.androidapp.model.vo_version_3_0;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrotro.train.androidapp.customview.imageexplore.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器: 每行用 layoutId 布局, 子类在 convert 中把一条数据填到行里
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// mDatas is used directly, so it must not be null; a null list throws NullPointerException
		// here.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow items when the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view returned is whatever holder.getConvertView gives back after convert has filled
		// the holder for this item.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);
}
