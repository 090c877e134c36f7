/*
 * Feeds a list of PopViewAdapterVO rows, each a drawable resource id and a label. The row whose
 * index equals selection gets a selected icon and the train_sub_red text color; every other row
 * gets white.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

import java.util.List;

/**
 * 弹出菜单的列表：每行一个图标和文字，选中的一行（如已收藏）高亮显示
 */
public class ActivityPopViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PopViewAdapterVO> datas;
	/**
	 * -1 highlights no row.
	 */
	private int selection = -1;

	public ActivityPopViewAdapter(Context context, List<PopViewAdapterVO> datas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView read datas directly, and they are only
		// reached while getCount is above zero.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent, so the layout params of the row's root are not
			// applied.
			convertView = inflater.inflate(R.layout.agency_activities_pop_adapter, null);
		}
		// No holder is cached on the row, so both findViewById lookups run on every bind.
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		PopViewAdapterVO data = datas.get(position);
		icon.setImageResource(data.resId);
		title.setText(data.text);
		// Both branches set the state, because a recycled row keeps its previous one.
		icon.setSelected(position == selection);
		title.setTextColor(context.getResources().getColor(position == selection ? R.color.train_sub_red : R.color.white));
		return convertView;
	}

	public void setSelection(int selection) {
		// This only stores the index. The highlight changes only after the list binds its rows
		// again, for example after notifyDataSetChanged.
		this.selection = selection;
	}

	/**
	 * Pairs a label with a drawable resource id. Its fields are package-private, and getView reads
	 * them directly.
	 */
	public static class PopViewAdapterVO {
		String text;
		int resId;

		public PopViewAdapterVO(String text, int resId) {
			this.text = text;
			this.resId = resId;
		}
	}
}
