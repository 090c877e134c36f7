/*
 * Binds recommendation rows into one shared course-item layout, in one of two modes fixed by the
 * isOrg flag. Organisation mode shows name, distance, logo, star rating and a joined list of
 * course types, and hides the course-only views. Course mode shows name, prices, distance, target
 * audience, rating, view count and an approval tag. Because rows are recycled, each branch sets
 * the visibility of the views it depends on, and images are requested through
 * TrainPictureDownLoader.
 */
package com.syrotro.train.androidapp.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_3_0.RecommendItem;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater layoutInflater;

	private List<RecommendItem> mDatas;
	
	TrainPictureDownLoader trainPictureDownLoader;
	
	/**
	 * Fixed for the adapter's lifetime, so every row of one adapter uses the same mode.
	 */
	private boolean isOrg = false;

	public HomeListAdapter(Context context, List<RecommendItem> mCourseDatas,boolean isOrg) {
		super();
		this.context = context;
		this.mDatas = mCourseDatas;
		this.isOrg = isOrg;

		layoutInflater = LayoutInflater.from(context);
		
		trainPictureDownLoader = new TrainPictureDownLoader(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the looked-up views in the row's tag, so recycled rows skip
		// findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.course_item_layout,
					null);
			holder.courseLogo = (RoundedImageView) convertView
					.findViewById(R.id.course_item_pic);
			holder.price = (TextView) convertView
					.findViewById(R.id.course_item_price);
			holder.desPrice = (TextView) convertView
					.findViewById(R.id.course_des_price);
			holder.type = (TextView) convertView
					.findViewById(R.id.course_type);
			holder.disTv = (TextView) convertView
					.findViewById(R.id.course_item_area_text);
			holder.title = (TextView) convertView
					.findViewById(R.id.course_item_title);
			holder.likeText = (TextView) convertView
					.findViewById(R.id.like_text);
			holder.forTarget = (TextView) convertView
					.findViewById(R.id.course_item_for_target);
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.course_item_order_num);
			holder.my_course_ckb = (CheckBox) convertView
					.findViewById(R.id.my_course_ckb);

			holder.courseStar = (RatingBar) convertView
					.findViewById(R.id.course_star);
			holder.orgTag = (TextView) convertView
					.findViewById(R.id.course_tag_org);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendItem mCourse = mDatas.get(position);
		
		if(isOrg){
			holder.title.setText(mCourse.getOrgName());
			holder.disTv.setText(mCourse.getDistance());
			trainPictureDownLoader.getPicDownLoad(holder.courseLogo, new DownloadInfo(mCourse.getPicId(),"lower"));
			
			// Float.parseFloat throws on a null or non-numeric string, so each organisation item
			// must carry a parsable stars value.
			float starInt = Float.parseFloat(mCourse.getStars());
			
			holder.courseStar.setRating(starInt);
			
			holder.type.setText(getCourseTypesString(mCourse.getCourseTypes()));
			
			holder.type.setVisibility(View.VISIBLE);
			
			holder.price.setVisibility(View.GONE);
			holder.desPrice.setVisibility(View.GONE);
			holder.forTarget.setVisibility(View.GONE);
			holder.orderNum.setVisibility(View.GONE);
			holder.likeText.setVisibility(View.GONE);
			holder.orgTag.setVisibility(View.GONE);


		}else{
			// Course mode re-shows the views that organisation mode hides; orgTag visibility is
			// decided further down.
			holder.type.setVisibility(View.GONE);
			
			holder.price.setVisibility(View.VISIBLE);
			holder.desPrice.setVisibility(View.VISIBLE);
			holder.forTarget.setVisibility(View.VISIBLE);
			holder.orderNum.setVisibility(View.VISIBLE);
			holder.likeText.setVisibility(View.VISIBLE);
			
			holder.title.setText(mCourse.getCourseName());

			holder.desPrice.setText("¥ "+ mCourse.getPriceDiscount());
			
			holder.disTv.setText(mCourse.getDistance());
			
			holder.forTarget.setText(mCourse.getTrainObject());
			
			// The same parse rule applies to getStarStr: it must hold a numeric string.
			float starInt = Float.parseFloat(mCourse.getStarStr());
			holder.courseStar.setRating(starInt);
			
			// A discount price of 0 hides both price views.
			if (mCourse.getPriceDiscount() == 0) {
				holder.price.setVisibility(View.GONE);
				holder.desPrice.setVisibility(View.GONE);
			}
			
			// The original price is shown struck through only when a discount exists and differs
			// from it. Example: price 100 with discount 80 shows "¥ 80" and a struck "¥ 100".
			// Price 80 with discount 80 shows only "¥ 80".
			if (mCourse.getPriceDiscount() == 0 || mCourse.getPrice() == mCourse.getPriceDiscount()) {
				holder.price.setVisibility(View.GONE);
			}else{
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText("¥ "+ mCourse.getPrice());
				// The strike-through flag is OR-ed into the existing paint flags, so the other
				// flags are kept.
				holder.price.getPaint().setFlags(
						holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			// Appending "" makes the count a string. Passing a bare int to setText would be taken
			// as a string resource id.
			holder.orderNum.setText(mCourse.getViewNum()+"");
			
			trainPictureDownLoader.getPicDownLoad(holder.courseLogo, new DownloadInfo(mCourse.getCoursePicId(),"lower"));
			Log.i("isApproveMark", mCourse.isApproveMark()+"");
			if (mCourse.isApproveMark()) {
				holder.orgTag.setVisibility(View.VISIBLE);
			} else {
				holder.orgTag.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/**
	 * Joins course types with "、". Example: ["Art", "Music"] becomes "Art、Music", and an empty or
	 * null list gives "".
	 */
	private String getCourseTypesString(List<String> courseTypes){
		if (courseTypes != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < courseTypes.size(); i++) {
				sb.append(courseTypes.get(i)+"、");
			}
			String s = sb.toString();
			// 去掉末尾的分隔符
			if (s.length() == 0) {
				return s;
			}
			// Drops the single trailing separator added after the last entry.
			return s.substring(0, s.length()-1);
		}
		return "";
		
	}

	class ViewHolder {
		RoundedImageView courseLogo;

		TextView price;
		
		TextView desPrice;

		TextView title;

		TextView likeText;

		TextView orderNum;
		
		TextView forTarget;
		
		TextView orgTag;
		
		TextView type;

		CheckBox my_course_ckb;

		View deviderLine;

		TextView disTv;

		RatingBar courseStar;

	}
}
