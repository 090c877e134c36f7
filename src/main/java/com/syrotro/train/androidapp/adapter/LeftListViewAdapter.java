/*
 * Shows course categories in a side list, each row with a name, a sub-course count and a local
 * icon picked by position from a fixed drawable array. The row at the index stored by setSelection
 * gets a light gray background and every other row gets white. Neither setSelection nor setDatas
 * notifies the list, so the caller must refresh it afterwards.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.List;

public class LeftListViewAdapter extends BaseAdapter{
	/**
	 * -1 means no row is highlighted.
	 */
	private int selection = -1;
	private Context mContext;
	private LayoutInflater inflater;
	private List<CourseTypeVO> datas;
	/**
	 * Thirteen icons, matched to rows by position, so the category list must keep the same order
	 * and have no more than thirteen entries.
	 */
	private int[] resIds = {R.drawable.all_type,R.drawable.course_type1,R.drawable.course_type3,R.drawable.course_type9,R.drawable.course_type2,R.drawable.course_type4,
			R.drawable.course_type10,R.drawable.course_type5,R.drawable.course_type8,R.drawable.course_type6,R.drawable.course_type7,R.drawable.course_type11,R.drawable.course_type12};
	TrainPictureDownLoader trainPictureDownLoader;
	public LeftListViewAdapter(Context context,List<CourseTypeVO> datas){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
	@Override
	public int getCount(){
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position){
		return position;
	}

	/**
	 * getItem returns the position and this method always returns 0, so neither identifies a
	 * category.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.left_listview_adapter_layout, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView)convertView.findViewById(R.id.kinds_name);
			holder.numTv = (TextView)convertView.findViewById(R.id.kinds_num);
			holder.kindImage = (ImageView)convertView.findViewById(R.id.kinds_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		CourseTypeVO data = datas.get(position);
		holder.nameTv.setText(data.getCourseTypeName());
		// Row i always shows resIds[i]; a longer list would index past the array.
		holder.kindImage.setImageResource(resIds[position]);
		holder.numTv.setText(data.getSubCourseNum() + "");
		// Both colors are set explicitly so a recycled row does not keep another row's highlight.
		if(position == selection){
			convertView.setBackgroundColor(0xFFF2F2F2);
		}else{
			convertView.setBackgroundColor(0xFFFFFFFF);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTv;
		ImageView kindImage;
		TextView numTv;
	}

	public List<CourseTypeVO> getDatas(){
		return datas;
	}

	public void setDatas(List<CourseTypeVO> datas){
		this.datas = datas;
	}

	public int getSelection(){
		return selection;
	}

	public void setSelection(int selection){
		this.selection = selection;
	}

}
