/*
 * Feeds a list widget with RecommendItem rows, each showing an organisation's picture, name,
 * distance, view count, course types, star rating and an approval tag. Items pile up through
 * setData until removeAll empties the list, and both call notifyDataSetChanged so the widget
 * redraws.
 */
package com.syrotro.train.androidapp.ui.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;
import com.syrotro.utils.TVUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter extends BaseAdapter{
    private Context mContext;
    private List<RecommendItem> mList;
	private TrainPictureDownLoader trainPictureDownLoader;

    class ViewHolder{
        TextView nameTextView;
        TextView distanceTextView;
        TextView likeNumTextView;
        RatingBar courseStarRatingBar;
        RoundedImageView orgImageView;
        TextView courseTextView;
        TextView OrgTagTextView;
    }

    public OrgListAdapter(Context con){
        mContext = con;
        trainPictureDownLoader = new TrainPictureDownLoader(con);
        mList=new ArrayList<RecommendItem>();
    }

    /**
     * Removing the list from itself leaves it empty.
     */
    public void removeAll() {
        if (mList != null) {
            mList.removeAll(mList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces, so earlier rows stay; call removeAll first to show a fresh
     * set.
     */
    public void setData(List<RecommendItem> searchOrgVOList){
        mList.addAll(searchOrgVOList);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a new row are built on every call, so nothing carries over between
		// positions.
		ViewHolder mHolder = new ViewHolder();
		convertView= LayoutInflater.from(mContext).inflate(R.layout.org_item_layout, null);
		
		mHolder.nameTextView=(TextView) convertView.findViewById(R.id.orgNameTxt);
		mHolder.distanceTextView=(TextView) convertView.findViewById(R.id.distanceTxt);
		mHolder.courseTextView=(TextView) convertView.findViewById(R.id.courseTxt);
		mHolder.likeNumTextView=(TextView) convertView.findViewById(R.id.likeNumTxt);
		mHolder.courseStarRatingBar=(RatingBar) convertView.findViewById(R.id.courseStarBar);
		mHolder.orgImageView=(RoundedImageView) convertView.findViewById(R.id.orgImg);
		mHolder.OrgTagTextView=(TextView) convertView.findViewById(R.id.org_tag);

		final RecommendItem searchOrgVO=mList.get(position);
		if(searchOrgVO!=null){
	  		if (searchOrgVO.getPicId()!= null) {
	  			// Requests the picture by id with the lower size label; items without a picId get
	  			// the default picture as background.
	  			trainPictureDownLoader.getPicDownLoad(mHolder.orgImageView,new DownloadInfo(searchOrgVO.getPicId(),"lower"));
			}else {
				mHolder.orgImageView.setBackgroundResource(R.drawable.common_default_data_pic);
			}
			
			TVUtils.setValue(mHolder.nameTextView, searchOrgVO.getOrgName());
			TVUtils.setValue(mHolder.distanceTextView, searchOrgVO.getDistance());
			TVUtils.setValue(mHolder.likeNumTextView, searchOrgVO.getViewNum() + "");
			// Joins course types with a full-width comma: types Art, Music, Chess become
			// "Art，Music，Chess", and an empty list gives an empty string.
			int courseIsize=searchOrgVO.getCourseTypes().size();
			String course="";
			for(int i=0;i<courseIsize;i++){
				if(i==0){
					course=searchOrgVO.getCourseTypes().get(i);
				}
				else{
					course+="，"+searchOrgVO.getCourseTypes().get(i);
				}
			}
			TVUtils.setValue(mHolder.courseTextView, course);
			// getStars must be a numeric string such as "4.5", or parseFloat throws and the row is
			// not built.
			float starInt=Float.parseFloat(searchOrgVO.getStars());
			mHolder.courseStarRatingBar.setRating(starInt);
			
			Log.i("isApproveMark",searchOrgVO.isApproveMark()+"");
			// The tag keeps the visibility the layout gives it unless the item is approved.
			if(searchOrgVO.isApproveMark()){
				mHolder.OrgTagTextView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

}
