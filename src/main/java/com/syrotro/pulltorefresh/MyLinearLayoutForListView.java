package com.syrotro.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectReplyVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 用LinearLayout排出的列表：每条数据一行，行由MyScrollViewAdapter建立并填入数据。
 * 点击一行时回调ListItemClickListener，位置即行在列表中的位置。
 */
public class MyLinearLayoutForListView extends LinearLayout implements View.OnClickListener {
	private List datas = new ArrayList();
	private MyScrollViewAdapter adapter;
	private ListItemClickListener itemClickListener;

	public MyLinearLayoutForListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setAdapter(MyScrollViewAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		addItemViews(0);
	}

	public void setItemClickListener(ListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 替换数据：已有的行重新填入，多的行去掉，少的行补上
	 */
	public void setDatas(List datas) {
		this.datas = datas == null ? new ArrayList() : datas;
		if (adapter == null) {
			return;
		}
		int count = this.datas.size();
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		for (int i = 0; i < getChildCount(); i++) {
			adapter.setViewContent(getChildAt(i), this.datas.get(i));
		}
		addItemViews(getChildCount());
	}

	/**
	 * 在后面追加数据与行。null或空表不变。
	 */
	@SuppressWarnings("unchecked")
	public void addDatas(List data) {
		if (data == null || data.size() == 0) {
			return;
		}
		datas.addAll(data);
		addItemViews(getChildCount());
	}

	/**
	 * This empties the list last given to setDatas, because datas holds that list itself.
	 */
	public void clearDatas() {
		datas.clear();
		removeAllViews();
	}

	/**
	 * 去掉一条数据与它的行
	 */
	public void remove(int position) {
		datas.remove(position);
		removeViewAt(position);
	}

	/**
	 * 用新数据重新填入一行
	 */
	@SuppressWarnings("unchecked")
	public void refreshOneItem(Object data, int position) {
		datas.set(position, data);
		adapter.setViewContent(getChildAt(position), data);
	}

	@SuppressWarnings("unchecked")
	public List<ForumSubjectReplyVO> getDatas() {
		return datas;
	}

	/**
	 * 从start起为每条数据建立一行
	 */
	private void addItemViews(int start) {
		if (adapter == null) {
			return;
		}
		for (int i = start; i < datas.size(); i++) {
			View view = adapter.getView(i);
			adapter.setViewContent(view, datas.get(i));
			view.setOnClickListener(this);
			addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		int position = indexOfChild(v);
		if (itemClickListener != null && position >= 0) {
			itemClickListener.onItemClick(v, position, datas.get(position));
		}
	}

	public interface ListItemClickListener {
		void onItemClick(View v, int position, Object data);
	}
}
