/*
 * Builds the rows of a small option list from a list of labels. A sortType of zero or more marks a
 * sorting menu: icons are hidden and the row matching the current sort is highlighted. A negative
 * sortType shows an icon on each of the first three rows. Only -1 keeps the caller's label on row
 * 1; any other negative value replaces it with fixed text and a different icon.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

import java.util.List;

public class TalkTopOrderbyAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<String> list;
	int sortType;
	public TalkTopOrderbyAdapter(Context context, List<String> list, int sortType) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.sortType = sortType;
	}

	@Override
	public int getCount() {
		// A null list gives an empty menu.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// No view recycling: a new row is inflated on every call.
			View view = inflater.inflate(R.layout.talk_top_orderby_item, null);
			TextView name = (TextView) view.findViewById(R.id.orderby_name);
			ImageView orderby_icon = (ImageView) view.findViewById(R.id.orderby_icon);
			name.setText(list.get(position));
			if(sortType >= 0){// sortType = 0,1,2参数，即筛选类型
				orderby_icon.setVisibility(View.GONE);
				name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.f);
				// The sort types map to rows out of order: sortType 1 highlights row 0, 0
				// highlights row 1, and 2 highlights row 2.
				if( (sortType == 1 && position == 0) 
					|| (sortType == 0 && position == 1) 
					|| (sortType == 2 && position == 2))
					setColor(name);
			}else{
				orderby_icon.setVisibility(View.VISIBLE);
				if(position == 0){
					orderby_icon.setImageResource(R.drawable.topic_share_img);
				}else if(position == 1){
					// Only -1 keeps the label from list; other negative values replace row 1's
					// text and icon.
					if(sortType == -1){
						orderby_icon.setImageResource(R.drawable.icon_store);
					}else{
						name.setText("取消收藏");
						orderby_icon.setImageResource(R.drawable.icon_store_collect);
					}
						
				}else if(position == 2){
					orderby_icon.setImageResource(R.drawable.topic_report_img);
				}
			}
		return view;
	}
	/**
	 * Marks the currently selected sort row with a text colour and a background colour.
	 */
	private void setColor(TextView tv){
		tv.setTextColor(context.getResources().getColor(R.color.train_sub_red));
		tv.setBackgroundColor(context.getResources().getColor(R.color.font_color_light_black));
	}

}
