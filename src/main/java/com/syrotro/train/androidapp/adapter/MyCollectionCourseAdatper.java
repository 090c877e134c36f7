/*
 * Lists saved courses with name, picture, prices, distance, target group, view count and a star
 * rating. An optional checkbox mode records checked course ids in map, which removeSelectedItems
 * uses to drop those items. Pages from the server are merged in by addData. The original price is
 * hidden when it equals the discounted one. As in the other adapters, clear and setShowCheck do
 * not notify, so the caller must refresh.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCollectionCourseAdatper extends BaseAdapter
{
	private List<CourseItem> datas; 
	private LayoutInflater inflater;
	private TrainPictureDownLoader trainPictureDownLoader;
	/**
	 * Course id to true for each checked row; unchecking removes the key.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	private boolean isShowCheck = false;
	public MyCollectionCourseAdatper(Context mContext, List<CourseItem> datas) 
	{
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
		trainPictureDownLoader = new TrainPictureDownLoader(mContext);
	}
	
	/**
	 * Counts only lists that ListUtils.isNotNull accepts, otherwise 0.
	 */
	@Override
	public int getCount() 
	{
		return ListUtils.isNotNull(datas) ? datas.size() : 0;
	}

	/**
	 * Unlike the course list adapter, getItem returns the CourseItem and the id is the position.
	 */
	@Override
	public Object getItem(int position) 
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}  
	/**
	 * A single field shared across calls; each getView call assigns it before use, so it only ever
	 * holds the current row's holder.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.course_item_layout, null);
			
			holder.CourseName = (TextView)convertView.findViewById(R.id.course_item_title);
			holder.CoursePic = (RoundedImageView)convertView.findViewById(R.id.course_item_pic);
			holder.Distance = (TextView)convertView.findViewById(R.id.course_item_area_text);
			holder.Disprice = (TextView)convertView.findViewById(R.id.course_des_price);
			holder.Price = (TextView)convertView.findViewById(R.id.course_item_price);
			holder.TrainTarget = (TextView)convertView.findViewById(R.id.course_item_for_target);
			holder.ViewNum = (TextView)convertView.findViewById(R.id.course_item_order_num);
			holder.ratingbar = (RatingBar)convertView.findViewById(R.id.course_star);
			holder.checkbox = (CheckBox)convertView.findViewById(R.id.my_course_ckb);
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		setContentView(holder, position);
		return convertView;
	}
	
	public void setShowCheck(boolean bool)
	{
		this.isShowCheck = bool;
		// Hiding the checkboxes clears all selections; showing them keeps earlier ones.
		if(!isShowCheck)
		{
			map.clear();
		}
	}
	public boolean getShowCheck()
	{
		return this.isShowCheck;
	}
	public List<String> getSelectItemsId(){
		List<String> ids = new ArrayList<String>();
		if(map.size() > 0)
		{
			// Ids come out in HashMap order, not list order.
			for(Iterator<String> it = map.keySet().iterator(); it.hasNext();)
			{
				String id = it.next();
				if(map.get(id))
				{
					ids.add(id);
				}
			}
		}
		return ids;
	}
	
	public void removeSelectedItems(){
		// A copy is iterated so that removing from datas cannot disturb the loop; each item with a
		// selected id is removed.
		List<CourseItem> tempList = new ArrayList<CourseItem>(datas);
		List<String> ids = getSelectItemsId();
		if(ids.size() > 0)
		{
			for(String id : ids)
			{
				for(CourseItem courseItem: tempList )
				{
					if(id.equals(courseItem.getCId()))
					{
						datas.remove(courseItem);
					}
				}
			}
			// The map is replaced, not cleared, so a map from an earlier getIsCheckMap call keeps
			// its old entries.
			this.map = null;
			this.map = new HashMap<String, Boolean>();
			this.notifyDataSetChanged();
		}
	}
	
	public List<CourseItem> getData(){
		return datas;
	}
	
	public Map<String, Boolean> getIsCheckMap(){
		return map;
	}

	/**
	 * A later page overwrites from index (updatePage-1)*10, assuming 10 items per page. An item
	 * whose JSON differs from the entry there replaces it at that index; past the end, items are
	 * appended.
	 */
	public void addData(int updatePage, List<CourseItem> list){
		if(ListUtils.isNotNull(list)){
			if(updatePage == 1){
				// Page 1 appends without clearing, so the caller must clear first when reloading.
				datas.addAll(list);
			}else{
				int index = (updatePage-1)*10;
				for(int i= 0; i<list.size(); i++){
					if(index >= datas.size()){
						datas.add(list.get(i));
						index++;
					}else{
						// A null slot serializes as an empty string and so is always replaced.
						String curStr = JSON.toJSONString((datas.get(index) == null? "" : datas.get(index)));
						String newStr = JSON.toJSONString(list.get(i));
						if(!curStr.equals(newStr)){
							datas.set(index, list.get(i));
						}
						index++;
					}
				}
			}
		}
		// Notifies even when nothing was added.
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		// No notify here; the caller must refresh the list.
		datas.clear();
	}
	private void setContentView(ViewHolder holder, int position)
	{
		CourseItem data = datas.get(position);
		holder.CourseName.setText(data.getCourseName());
		trainPictureDownLoader.getHeadPicDownLoad(holder.CoursePic, data.getCoursePicId(),trainPictureDownLoader.default_pic_id,trainPictureDownLoader.error_pic_id);
		holder.Disprice.setText(data.getPriceDiscountStr());
		holder.Price.setText(data.getPriceStr());
		holder.Distance.setText(data.getDistance());
		holder.TrainTarget.setText(data.getTrainObject());
		holder.ViewNum.setText(String.valueOf(data.getViewNum()));
		// getStarStr must hold a number; for example "4.5" gives a rating of 4.5 stars, while a
		// non-numeric string throws NumberFormatException.
		float starnumber = Float.valueOf(data.getStarStr());
		holder.ratingbar.setRating(starnumber);
		// When both prices are equal, for example "100" and "100", there is no discount to show,
		// so the original price is removed from the row.
		if(data.getPriceStr().equals(data.getPriceDiscountStr()))
		{
			holder.Price.setVisibility(View.GONE);
		}
		else
		{
			holder.Price.setVisibility(View.VISIBLE);
		}
		
		if(isShowCheck)
		{
			holder.checkbox.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkbox.setVisibility(View.GONE);
		}
		// The tag is set before setChecked because a recycled row's old listener reads it, and
		// since setChecked mirrors map membership, that listener leaves the map unchanged.
		holder.checkbox.setTag(data.getCId());
		holder.checkbox.setChecked(map.containsKey(data.getCId()));
		holder.checkbox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
					{
						map.put(buttonView.getTag().toString(), isChecked);
					}
					else
					{
						map.remove(buttonView.getTag().toString());
					}
			}
		});
	}

	public class ViewHolder 
	{
		TextView CourseName;
		RoundedImageView CoursePic;
		TextView Distance,Disprice,Price,TrainTarget,ViewNum;
		RatingBar ratingbar;
		CheckBox checkbox;
	}
}
