/*
 * One-line list adapter over a list of any type; getView asks getText for each entry's text, and
 * subclasses such as OrderAdapter override getText to show other element types.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.AgeVO;

import java.util.List;

/**
 * 一行文字的列表，这里是年龄段。getItem returns the position, which the click listeners use as
 * the index.
 */
public class TextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<?> datas;

	public TextAdapter(Context context, List<?> datas) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	/**
	 * The text shown for one entry.
	 */
	protected String getText(Object data) {
		// The default expects AgeVO elements; any other type throws ClassCastException unless a
		// subclass overrides this.
		return ((AgeVO) data).getText();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_adapter_layout, null);
		}
		// There is no holder, so the TextView is looked up again on every call, for new and
		// recycled rows alike.
		TextView textView = (TextView) convertView.findViewById(R.id.text_adapter);
		textView.setText(getText(datas.get(position)));
		return convertView;
	}
}
