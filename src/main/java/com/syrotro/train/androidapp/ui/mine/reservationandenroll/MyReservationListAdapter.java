/*
 * Binds CourseVO bookings to rows showing a picture, course name, booking code, comment button and
 * selection checkbox. Selection is kept in map, keyed by course id from getCId rather than by row
 * position, so checked state survives row reuse. The checkbox listener adds and removes ids there,
 * and getSelectItemsId reads them back. setData, addData and setCheckBoxEnable call
 * notifyDataSetChanged after changing state; removeSelectedItems does so only when something was
 * selected.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyReservationListAdapter extends BaseAdapter{
	
	List<CourseVO> courseList;
	Context context;
	LayoutInflater inflater;
	boolean isCheckBoxShow = false;	//是否显示选择框
	/**
	 * Only true is ever stored, because unchecking removes the key. Presence of an id therefore
	 * means the item is selected.
	 */
	Map<String,Boolean> map;		//选中项目的ID
	TrainPictureDownLoader trainPictureDownLoader;		//图片加载类

	
	public MyReservationListAdapter(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
		map = new HashMap<String, Boolean>();
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
	//是否显示选择框
	public void setCheckBoxEnable(boolean isEnable){
		isCheckBoxShow = isEnable;
		notifyDataSetChanged();
	}
	
	public void setData(List<CourseVO> courseList){
		// Keeps the caller's list object, so removeSelectedItems later removes elements from that
		// same list.
		this.courseList	=courseList;
		notifyDataSetChanged();
	}
	
	public void addData(List<CourseVO> courseList){
		if(this.courseList==null)this.courseList=new ArrayList<CourseVO>();
		this.courseList.addAll(courseList);
		notifyDataSetChanged();
	}
	
	public void removeSelectedItems(){
		// The loop walks a copy while removing from courseList, which avoids a
		// ConcurrentModificationException. Every item whose id matches a selected id is removed,
		// duplicates included.
		List<CourseVO> tempList = new ArrayList<CourseVO>(courseList);
		List<String> selectedIds= getSelectItemsId();
		// With nothing selected the list is left as it is, and the view is not refreshed.
		if(selectedIds.size()>0){
			for(String id:selectedIds){
				for(CourseVO courseItem:tempList){
					if(id.equals(courseItem.getCId())){
						courseList.remove(courseItem);
					}
				}
			}
			// A fresh map clears the whole selection after removal.
			map=null;
			map=new HashMap<String, Boolean>();
			notifyDataSetChanged();
		}
	}
	
	public List<String> getSelectItemsId(){
		List<String> ids = new ArrayList<String>();
		if(map.size()>0){
			for(Iterator<String> it = map.keySet().iterator(); it.hasNext();){
				String id = it.next();
				// Unboxing is safe because the listener only ever stores true.
				if(map.get(id)){
					ids.add(id);
				}
			}
			return ids;
		}else{
			return ids;
		}		
	}
	
	@Override
	public int getCount() {
		// An empty or missing list counts as zero rows.
		return ListUtils.isNull(courseList)?0:courseList.size();
	}

	@Override
	public CourseVO getItem(int position) {
		return ListUtils.isNull(courseList)?null:courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.mine_reservation_item,null);
			holder =new Holder();
			// initHolder also stores the holder as the view's tag, which the reuse branch reads
			// back.
			initHolder(holder,convertView);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Read directly, since getView is only called for positions below getCount.
		final CourseVO courseVO = courseList.get(position);
		setItemViews(courseVO,holder);
		return convertView;
	}
	
	private void setItemViews(final CourseVO courseVO,Holder holder){
		String courseId = courseVO.getCId();
		TVUtils.setValue(holder.courseNameTV, courseVO.getCourseName());
		TVUtils.setValue(holder.codeTV, "预约码："+courseVO.getBookingCode());
		//预约过才能点评
		if(courseVO.isBookingConfirm()){
			holder.CommentBtn.setVisibility(View.VISIBLE);
			if(courseVO.isReview()){
				holder.CommentBtn.setText("已评价");
				holder.CommentBtn.setTextColor(context.getResources().getColor(R.color.font_color_normal_black1));
				holder.CommentBtn.setBackgroundResource(0);
				holder.CommentBtn.setClickable(false);
				
			}else{
				holder.CommentBtn.setText("评价");
				holder.CommentBtn.setTextColor(context.getResources().getColor(R.color.yellow_tuhao));
				holder.CommentBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rect_yellowtuhao_bg));
				holder.CommentBtn.setClickable(true);
				holder.CommentBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						// The comment screen receives the course id under the "courseId" extra.
						intent.putExtra("courseId", courseVO.getCId());
						intent.setClass(context, TrainCourseDetailCommentCreateActivity.class);
						context.startActivity(intent);
					}
				});
				
			}
		}else{
			holder.CommentBtn.setVisibility(View.GONE);
		}
		
		// The tag is set before setChecked. If a listener left over from an earlier bind fires, it
		// reads this item's id and only re-applies the state the map already holds.
		holder.checkBox.setTag(courseVO.getCId());
		holder.checkBox.setChecked(map.containsKey(courseId));
		if(isCheckBoxShow){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				String id = (String)buttonView.getTag();
				if(isChecked){
					map.put(id, true);
				}else{
					map.remove(id);
				}
			}
		});
		// Loads the "lower" variant of the course picture, with DownloadInfo's default and error
		// pictures as fallbacks.
		trainPictureDownLoader.getPicDownLoad(holder.pic, new DownloadInfo(courseVO
				.getCoursePicId(), "lower",
				DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID));
	}
	
	private void initHolder(Holder holder,View convertView){
		holder.pic = (RoundedImageView)convertView.findViewById(R.id.pic);
		holder.courseNameTV = (TextView)convertView.findViewById(R.id.course_name);
		holder.codeTV = (TextView)convertView.findViewById(R.id.code);
		holder.CommentBtn = (TextView)convertView.findViewById(R.id.comment);
		holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
		convertView.setTag(holder);
	}
	
	private static class Holder{
		RoundedImageView pic;
		TextView courseNameTV;
		TextView codeTV;
		TextView CommentBtn;
		CheckBox checkBox;
	}

}
