/*
 * Binds a list of CourseTypeVO to grid cells that show each type's name and picture. Each cell
 * keeps a ViewHolder in its tag for reuse. One TrainPictureDownLoader, built in the constructor,
 * serves the pictures of all cells.
 */
package com.syrotro.train.androidapp.ui.home.adapter;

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
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

/**
 * 全部分类右侧的子分类表格：图片和名称
 */
public class AllKindsGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<CourseTypeVO> mGridDatas;
	TrainPictureDownLoader trainPictureDownLoader;

	public AllKindsGridAdapter(Context context, List<CourseTypeVO> gridDatas) {
		layoutInflater = LayoutInflater.from(context);
		mGridDatas = gridDatas;
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero cells, so getItem and getView are not reached for it.
		return mGridDatas == null ? 0 : mGridDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mGridDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell saves its holder as its tag, and a reused cell reads the holder back.
		// Inflating and the findViewById lookups therefore happen once per cell.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.all_kinds_grid_item, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.pic);
			holder.mText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseTypeVO cType = mGridDatas.get(position);
		holder.mText.setText(cType.getCourseTypeName());
		// A picture is requested on every bind, reused cells included, with the type's image value
		// and the size tag "lower".
		trainPictureDownLoader.getPicDownLoad(holder.mImage, new DownloadInfo(cType.getCourseTypeImage(), "lower"));
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView mImage;
		TextView mText;
	}
}
