/*
 * Fills the home screen's category grid with eight fixed tiles. When the city is operating, the
 * constructor inserts a "最近活动" entry at the head of the given category list. Positions 0–6 then
 * show list entries, and position 7 is always the "全部分类" tile. Images come from
 * TrainPictureDownLoader, except for the local icons on the activity tile and the last tile.
 */
package com.syrotro.train.androidapp.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CityVO;
import com.syrotro.train.androidapp.model.CourseTypeVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter{
	private Context mContext;
    private LayoutInflater layoutInflater;
    private List<CourseTypeVO> mGridDatas;
    private CityVO mCity;
    TrainPictureDownLoader trainPictureDownLoader;
    public HomeGridAdapter(Context context,List<CourseTypeVO> gridDatas,CityVO city){
    	super();
    	mContext = context;
    	mGridDatas = gridDatas;
    	mCity = city;
    	trainPictureDownLoader = new TrainPictureDownLoader(context);
    	// The insert changes the caller's list itself, shifting every category down one index.
    	if (mCity.isOperating()) {
			CourseTypeVO activity = new CourseTypeVO();
			activity.setCourseTypeName("最近活动");
			mGridDatas.add(0, activity);
		}
    }
	@Override
	public int getCount() {
		// The count is fixed at eight, so the list needs at least seven entries after the optional
		// insert. getItem(7) still returns list data, although position 7 draws the fixed tile.
		return 8;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.home_grid_item, null);
			
			holder.mImage = (ImageView) convertView.findViewById(R.id.pic);
			holder.mText = (TextView) convertView.findViewById(R.id.text);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Backgrounds are reset on every bind because a recycled view may come from another
		// position.
		holder.mLayout.setBackgroundResource(R.color.white);
		holder.mText.setBackgroundResource(R.color.white);
		
		if(position == 7){
			holder.mText.setText("全部分类");
			holder.mImage.setImageResource(R.drawable.all_type);
		}else{
			final CourseTypeVO cType = mGridDatas.get(position);
			holder.mText.setText(cType.getCourseTypeName());
			// Only position 0 in an operating city holds the inserted activity entry, which has no
			// image set. That tile uses a local icon instead of a download.
			if (position == 0 && mCity.isOperating()) {
				holder.mImage.setImageResource(R.drawable.activity_ico);
			}else {
				trainPictureDownLoader.getPicDownLoad(holder.mImage, new DownloadInfo(cType.getCourseTypeImage(), "lower"));
			}
		}
		return convertView;
	}

	class ViewHolder {
        ImageView mImage;
        TextView mText;
        LinearLayout mLayout;
    }
}
