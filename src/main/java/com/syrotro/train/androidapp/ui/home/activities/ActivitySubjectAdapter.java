/*
 * Turns a list of activity topics into rows showing each topic's name and its picture, downloaded
 * at original size. setData stores the given list and notifies the list view, while getCount and
 * getItem treat a null list as empty.
 */
package com.syrotro.train.androidapp.ui.home.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.ActivityTopicVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.utils.TVUtils;

import java.util.List;

public class ActivitySubjectAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private TrainPictureDownLoader trainPictureDownLoader;
	List<ActivityTopicVO> activityTopicVOList;
	public ActivitySubjectAdapter(Context context){
		this.inflater=LayoutInflater.from(context);
		trainPictureDownLoader=new TrainPictureDownLoader(context);
	}
	
	public void setData(List<ActivityTopicVO> activityTopicVOList){
		this.activityTopicVOList=activityTopicVOList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activityTopicVOList==null?0:activityTopicVOList.size();
	}

	@Override
	public ActivityTopicVO getItem(int position) {
		return activityTopicVOList==null?null:activityTopicVOList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, without using convertView, and Holder finds its
		// title and image views in it.
		View view= inflater.inflate(R.layout.activities_special_subject_item, null);
		Holder holder=new Holder(view);
		TVUtils.setValue(holder.titleTV, activityTopicVOList.get(position).getTopicName());
		// The picture is requested by the topic's picture id at the original size.
		trainPictureDownLoader.getPicDownLoad(holder.imageView,
					new DownloadInfo(activityTopicVOList.get(position).getPicId(),"original"));
		return view;
	}

	private static class Holder{
		private TextView titleTV;
		private RoundedImageView imageView;
		
		public Holder(View convertView){
			imageView=(RoundedImageView)convertView.findViewById(R.id.img);
			titleTV=(TextView)convertView.findViewById(R.id.title);
		}
	}
}
