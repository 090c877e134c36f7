/*
 * Backs the alphabetical city list. Each row shows a city's name, and also a letter header when it
 * is the first row with that sort letter. The header test calls getPositionForSection, which scans
 * from the top. So the list must already be grouped by letter, for example sorted with
 * PinyinComparator, for each header to appear once. updateListView swaps in a new list and redraws
 * it.
 */
package com.syrotro.train.androidapp.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CityVO;

import java.util.List;

/**
 * 按拼音首字母排序的城市列表；每个字母的第一个城市上面显示该字母
 */
public class SortAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<CityVO> list;

	public SortAdapter(Context context, List<CityVO> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 数据变化时（如搜索过滤）更新列表
	 */
	public void updateListView(List<CityVO> list) {
		this.list = list;
		// Without this call the ListView keeps showing rows built from the old list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			// Storing the holder as the view's tag spares the findViewById lookups each time a row
			// is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityVO city = list.get(position);
		String letter = city.getSortLetters();
		// The letter shows only above the first city of its group.
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(city.getName());
		return convertView;
	}

	/**
	 * 某个首字母第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(char section) {
		// This is a linear scan from the top. With letters A, A, B, the section 'B' gives 2 and
		// 'C' gives -1. Every getView call runs one such scan.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
