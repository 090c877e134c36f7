/*
 * Fills a grid with one cell per city, showing only the city's name in the hot_city_item layout.
 * Item ids are just positions.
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
 * 热门城市表格
 */
public class CityGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<CityVO> mCitys;

	public CityGridAdapter(Context context, List<CityVO> citys) {
		layoutInflater = LayoutInflater.from(context);
		mCitys = citys;
	}

	@Override
	public int getCount() {
		// A null list counts as no cells, so the grid can be set up before the cities are known.
		return mCitys == null ? 0 : mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when none is offered for reuse. The name is set on every
			// call, so a reused cell never keeps the previous city.
			convertView = layoutInflater.inflate(R.layout.hot_city_item, null);
		}
		TextView cityName = (TextView) convertView.findViewById(R.id.city_item);
		cityName.setText(mCitys.get(position).getName());
		return convertView;
	}
}
