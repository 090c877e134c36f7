/*
 * List adapter that binds each CourseTypeVO to a row of two text views, caching them in a
 * ViewHolder stored as the row's tag, so findViewById runs once per row view.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CourseTypeVO;

import java.util.List;

/**
 * 右侧子分类列表：名称和课程数。getItem returns the position, which the click listener uses as
 * the index.
 */
public class RightListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CourseTypeVO> datas;

	public RightListViewAdapter(Context context, List<CourseTypeVO> datas) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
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
		ViewHolder holder;
		// A recycled row already carries its holder; only a new row is inflated and looked up.
		// With a null parent, the layout_ attributes of the row's root are not applied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.right_listview_adapter_alyout, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.right_kinds_name);
			holder.numTv = (TextView) convertView.findViewById(R.id.right_kinds_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseTypeVO data = datas.get(position);
		holder.nameTv.setText(data.getCourseTypeName());
		// Concatenating with "" always yields a String, so setText never reads the count as a
		// string resource id.
		holder.numTv.setText(data.getSubCourseNum() + "");
		return convertView;
	}

	/**
	 * A package-visible inner class, so RightListViewAdapter2 can reach numTv through the row's
	 * tag.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView numTv;
	}
}
