/*
 * Grid adapter for the picker. It shows either every picture by full path (folder mode "ALL",
 * where the "ALL" marker is drawn as a camera cell) or one folder's pictures as bare file names
 * resolved against folderPath. It also owns the selection list of full paths, which the activity
 * reads and edits directly, and getView draws each cell's selected mark from it. The activity
 * switches folders by calling setFloderPath, removeAllImageList and insertAllImageList, then
 * notifyDataSetChanged.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrotro.train.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class ImageExplorePicAdapter extends BaseAdapter {

	/**
	 * Full paths of selected pictures; handed out by reference, so the activity's inserts, removes
	 * and counts act on this list.
	 */
	private List<String> selectedImageList = new ArrayList<String>(0);
	
	/**
	 * Own copy of the items: full paths in ALL mode, bare file names otherwise.
	 */
	private List<String> mDatas = new ArrayList<String>(0);
	private Context mContext;
	private int mItemLayoutId;
	private LayoutInflater mInflater;
	/**
	 * Either "ALL" or a directory path; it decides how getView turns an item into a file path.
	 */
	private String folderPath;
	
	public static final String ALL_FLODER = "ALL";
	
	private DisplayImageOptions options;
	
	public ImageExplorePicAdapter(Context context, List<String> datas, int itemLayoutId, String path) {
		mContext = context;
		mDatas.addAll(datas);
		mItemLayoutId = itemLayoutId;
		folderPath = path;
		mInflater = LayoutInflater.from(mContext);
		// The placeholder is shown while loading, for an empty URI and on failure; nothing is
		// cached, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.image_explore_image_default_bg)
									.showImageForEmptyUri(R.drawable.image_explore_image_default_bg)
									.showImageOnFail(R.drawable.image_explore_image_default_bg)
									.cacheInMemory(false)
									.cacheOnDisk(false)
									.considerExifParams(true)
								    .bitmapConfig(Bitmap.Config.RGB_565)
									.build();
	}
	
	public ImageExplorePicAdapter(Context context, List<String> datas, int itemLayoutId) {
		this(context, datas, itemLayoutId, ALL_FLODER);
	}
	
	public List<String> getSelectedImageList() {
		return selectedImageList;
	}
	
	public void insertToSelectedImageList(String selectedImageAllName) {
		selectedImageList.add(selectedImageAllName);
	}
	
	public void removeFromSelectedImageList(String selectedImageAllName) {
		// Removes only the first matching path; the activity inserts a path only when it is
		// absent, so there is one at most.
		if(selectedImageList.contains(selectedImageAllName)) {
			selectedImageList.remove(selectedImageAllName);
		}
	}
	
	/**
	 * Clears the selection as well as the items, so a newly loaded folder starts with nothing
	 * selected.
	 */
	public void removeAllImageList() {
		selectedImageList.clear();
		mDatas.clear();
	}
	
	public void insertAllImageList(List<String> data) {
		mDatas.addAll(data);
	}
	
	public void setFloderPath(String path) {
		folderPath = path;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			
			convertView = mInflater.inflate(mItemLayoutId, parent, false);
			
			viewHolder = new ViewHolder();
			assert convertView != null;
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_explore_item_image);
			viewHolder.imageViewCamera = (ImageView) convertView.findViewById(R.id.image_explore_item_image_camera);
			viewHolder.imageViewSelect = (ImageView) convertView.findViewById(R.id.image_explore_item_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String mPicPath = (String) getItem(position);
		
		// Visibilities are reset on every bind because a recycled view may have been the camera
		// cell.
		viewHolder.imageView.setVisibility(View.VISIBLE);
		viewHolder.imageViewCamera.setVisibility(View.GONE);
		viewHolder.imageViewSelect.setVisibility(View.VISIBLE);
		
		String mPicAllPath = "";
		
		// In ALL mode the item is a full path, and the "ALL" marker becomes the camera cell, which
		// returns early with no picture or selection mark.
		if (ALL_FLODER.equals(folderPath)) {
			if (ALL_FLODER.equals(mPicPath)) {
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.imageViewCamera.setVisibility(View.VISIBLE);
				viewHolder.imageViewSelect.setVisibility(View.GONE);
				
				//此处实现了拍照按钮
				return convertView;
			}
			
			ImageLoader.getInstance().displayImage("file://" + mPicPath, viewHolder.imageView, options);
			
			mPicAllPath = mPicPath;
		} else {
			// In folder mode the item is a bare name, joined with "/" exactly as the activity does
			// when toggling, so the contains() check below matches.
			ImageLoader.getInstance().displayImage("file://" + folderPath + "/" + mPicPath, viewHolder.imageView, options);
			
			mPicAllPath = folderPath + "/" + mPicPath;
		}

		// The filter is cleared for unselected cells so that a recycled, dimmed view does not stay
		// dimmed.
		if (selectedImageList.contains(mPicAllPath)) {
			viewHolder.imageViewSelect.setImageResource(R.drawable.image_explore_image_selected);
			viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			viewHolder.imageViewSelect.setImageResource(R.drawable.image_explore_image_unselected);
			viewHolder.imageView.setColorFilter(null);
		}
		
		return convertView;
	}

	/**
	 * Child views cached as the row's tag, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		
		ImageView imageView;
		
		ImageView imageViewCamera;
		
		ImageView imageViewSelect;
	}

}
