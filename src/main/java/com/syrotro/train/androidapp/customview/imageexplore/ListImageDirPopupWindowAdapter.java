/*
 * Lists image folders, one row per folder, each showing the folder name, its image count, a cover
 * picture and a check mark if the folder is selected. Rows reuse their views through a ViewHolder
 * kept in the view's tag. The cover is loaded by Universal Image Loader from the folder's first
 * image path. While binding rows, the adapter remembers the selected folder it has seen, which the
 * owner reads back through getLastSelectedImageFloder.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotro.train.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出相册选择目录
 */
public class ListImageDirPopupWindowAdapter extends BaseAdapter
{

	/**
	 * The caller's list is copied into this one, so later changes to that list do not alter the
	 * rows.
	 */
	private List<ImageFloder> mDatas = new ArrayList<ImageFloder>(0);
	private LayoutInflater mInflater;
	private Context mContext;
	private int mItemLayoutId;
	private ImageFloder lastSelectedImageFloder;
	private DisplayImageOptions options;

	public ListImageDirPopupWindowAdapter(Context context,  List<ImageFloder> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mDatas.addAll(mDatas);
		this.mItemLayoutId = itemLayoutId;
		this.mInflater = LayoutInflater.from(mContext);
		// Defaults to the first folder until a selected row is bound; the list passed in must not
		// be empty, because get(0) throws otherwise.
		this.lastSelectedImageFloder = mDatas.get(0);
		// The same placeholder is used for loading, empty uri and failure; memory and disk caching
		// plus RGB_565 (2 bytes per pixel instead of 4) keep repeated covers cheap.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.showImageOnLoading(R.drawable.image_explore_image_default_bg)
		.showImageForEmptyUri(R.drawable.image_explore_image_default_bg)
		.showImageOnFail(R.drawable.image_explore_image_default_bg)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();  
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public ImageFloder getLastSelectedImageFloder(){
		return lastSelectedImageFloder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mInflater
					.inflate(mItemLayoutId, parent, false);
			holder = new ViewHolder();
			assert convertView != null;
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.image_explore_imagefloder_item_name);
			holder.imageViewCoverPic  = (ImageView) convertView
					.findViewById(R.id.image_explore_imagefloder_item_image);
			holder.textViewCount = (TextView) convertView
					.findViewById(R.id.image_explore_imagefloder_item_count);
			holder.imageViewState = (ImageView) convertView
					.findViewById(R.id.image_explore_imagefloder_item_select);

			convertView
					.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ImageFloder item = (ImageFloder) getItem(position);

		holder.textViewName.setText(item.getName());
		holder.textViewCount.setText(item.getCount()+"张");
		holder.imageViewState.setVisibility(item.isSelected() ? View.VISIBLE
				: View.GONE);
		ImageLoader.getInstance().displayImage("file://" + item.getPathForFirstImage(),
				holder.imageViewCoverPic, options);
		// Only rows that are actually bound update this, so it holds the last selected folder
		// drawn, which may not match a selected folder that never scrolled into view.
		if(item.isSelected()) {
			lastSelectedImageFloder = item;
			}

		return convertView;
	}

	static class ViewHolder
	{
		TextView textViewName;
		TextView textViewCount; 
		ImageView imageViewCoverPic;
		ImageView imageViewState;
	}

}
