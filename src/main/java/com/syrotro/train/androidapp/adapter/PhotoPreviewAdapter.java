/*
 * Shows locally picked photos in a grid, holding their file paths in photoList. addData appends to
 * the list and refreshData replaces it, both followed by notifyDataSetChanged. getView inflates a
 * fresh cell on each call, sizes the image to the width and height given to the constructor and
 * loads it from the path. It also wires the cancel icon to a confirmation dialog that removes that
 * entry.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.train.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter extends BaseAdapter{
	private Context context;
	private List<String> photoList = new ArrayList<String>();
	private DisplayImageOptions options;
	private FrameLayout.LayoutParams param;
	
	public PhotoPreviewAdapter(Context context, int reqPhoteWidth,
			int reqPhotoHeight) {
		this.context = context;
		param = new FrameLayout.LayoutParams(reqPhoteWidth, reqPhotoHeight);
		// Loading, empty-URI and failed loads share one placeholder drawable; memory and disk
		// caching are off and bitmaps decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_explore_image_default_bg)
				.showImageForEmptyUri(R.drawable.image_explore_image_default_bg)
				.showImageOnFail(R.drawable.image_explore_image_default_bg)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addData(List<String> list) {
		photoList.addAll(list);
		notifyDataSetChanged();
	}

	public void refreshData(List<String> list) {
		photoList.clear();
		photoList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public List<String> getData() {
		return photoList;
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.talk_topic_selected_pic_gridview_item, null);
		ImageView imageViewPhoto = (ImageView) convertView
				.findViewById(R.id.topic_selected_pic);
		ImageView cancel = (ImageView) convertView
				.findViewById(R.id.topic_selected_pic_cancel);
		imageViewPhoto.setLayoutParams(param);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDiloag.oKCancelDialog(context, "温馨提示", "是否确认删除？",
						new SimpleDiloag.DialogSimpleInterface() {
							@Override
							public void buttonCallBack(int type) {
								// Only callback type 0 removes the photo at the position captured
								// when this cell was built, then redraws the grid.
								if (type == 0) {
									photoList.remove(position);
									notifyDataSetChanged();
								}
							}
						});
			}
		});
		ImageLoader.getInstance().displayImage(
				"file://" + photoList.get(position), imageViewPhoto, options);
		return convertView;
	}

}
