/*
 * Builds one row of a course list from course_item_layout and fills it from a CourseItem. The
 * constructors inflate the layout and collect its child views into a holder once. setContent then
 * reads only that holder, so it must follow construction. setContent switches the row between two
 * layouts by item type: type 1 shows a course with prices, star rating, view count, age range,
 * approval tag and a rounded picture, and type 0 shows an organization with a circular logo. In
 * both modes every occurrence of the search keyword in the title is drawn in red.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.utils.CourseItem;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CourseItemView extends LinearLayout {

	/**
	 * Child views found once in initView; every call to setContent reads and changes these instead
	 * of searching the layout again.
	 */
	private ViewHolder holder;

	public CourseItemView(Context context, AttributeSet attrs,
			LayoutInflater layoutInflater) {
		super(context, attrs);
		initView(context, layoutInflater);
	}

	public CourseItemView(Context context,
			LayoutInflater layoutInflater) {
		super(context);
		initView(context, layoutInflater);
	}

	private void initView(Context context, LayoutInflater layoutInflater) {
		holder = new ViewHolder();
		// Inflating with this view as root attaches the layout's children to this view and returns
		// this view itself, so the cast and the lookups below act on this CourseItemView.
		LinearLayout convertView = (LinearLayout) layoutInflater.inflate(
				R.layout.course_item_layout, this);
		holder.courseLogo = (RoundedImageView) convertView
				.findViewById(R.id.course_item_pic);
		holder.orgLogo = (CircleImageView) convertView.findViewById(R.id.org_item_pic);
		holder.price = (TextView) convertView.findViewById(R.id.course_item_price);
		holder.desPrice=(TextView)convertView.findViewById(R.id.course_des_price);
		holder.disTv = (TextView) convertView
				.findViewById(R.id.course_item_area_text);
		holder.title = (TextView) convertView.findViewById(R.id.course_item_title);
		holder.forTarget = (TextView) convertView
				.findViewById(R.id.course_item_for_target);
		holder.orderNum = (TextView) convertView
				.findViewById(R.id.course_item_order_num);
		holder.my_course_ckb = (CheckBox) convertView.findViewById(R.id.my_course_ckb);
		holder.likeText=(TextView)convertView.findViewById(R.id.like_text);
		holder.gradeLayout=(LinearLayout)convertView.findViewById(R.id.grade_layout);
		holder.courseStar=(RatingBar)convertView.findViewById(R.id.course_star);
		holder.orgtag=(TextView)convertView.findViewById(R.id.course_tag_org);

		// This tag is on this CourseItemView itself; LinearLayoutForListView later replaces it
		// with the item position, while setContent reads the holder field, not the tag.
		convertView.setTag(holder);

	}

	/**
	 * Fills the row from data. A null keyWord skips highlighting. Types other than 0 and 1 build
	 * the title span but change no view, so the row keeps whatever it showed before.
	 */
	public void setContent(CourseItem data, String keyWord,
			TrainPictureDownLoader trainPictureDownLoader) {
		SpannableString spannableTitle = new SpannableString(data.getTitle());
		if (keyWord != null) {
			// the keyword is matched as plain text, not as a regular expression
			Pattern pattern = Pattern.compile(Pattern.quote(keyWord));
			Matcher matcher = pattern.matcher(spannableTitle);
			// Matches do not overlap: keyword "ab" in title "abab" gives red spans at 0–2 and 2–4.
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();

				spannableTitle.setSpan(new ForegroundColorSpan(Color.RED),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if(data.getType()==1){
			// Rows can switch type, so the course fields are made visible again whenever desPrice
			// is not visible, as after a type-0 row or after a zero discount hid the prices.
			if(holder.desPrice.getVisibility()!=View.VISIBLE){
				holder.desPrice.setVisibility(View.VISIBLE);
				holder.price.setVisibility(View.VISIBLE);
				holder.forTarget.setVisibility(View.VISIBLE);
				holder.orderNum.setVisibility(View.VISIBLE);
				holder.courseLogo.setVisibility(View.VISIBLE);
				holder.likeText.setVisibility(View.VISIBLE);
				holder.gradeLayout.setVisibility(View.VISIBLE);
				holder.orgLogo.setVisibility(View.GONE);
			}

			
			holder.price.setVisibility(View.VISIBLE);
			// The discounted price and the struck-through original both show by default. A
			// discount of 0 hides both, and an original string equal to the discounted string
			// hides only the original. For example, "100" and "80" show both, while "80" and "80"
			// show only "80".
			if(data.getPriceDiscount()==0){
				holder.price.setVisibility(View.GONE);
				holder.desPrice.setVisibility(View.GONE);
			}	
			if(data.getPriceStr().equals(data.getPriceDiscountStr())){
				holder.price.setVisibility(View.GONE);
			}
			holder.desPrice.setText(data.getPriceDiscountStr());
			// The rating falls back to 0 when the star string is null; a non-numeric string makes
			// parseFloat throw NumberFormatException.
			float f=0;
			if(data.getStarStr()!=null){
				 f=Float.parseFloat(data.getStarStr());
			}
  		    holder.courseStar.setRating(f);
     		holder.price.setText(data.getPriceStr());
			// Strike-through is added to the paint's existing flags.
			holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.title.setText(spannableTitle);
			// Concatenation with an empty string turns the view count into its text.
			holder.orderNum.setText(data.getViewNum()+"");
			String ageDifference = data.getAgeDifferenceStr();
			// A null age string clears the text.
			if (ageDifference != null) {
				holder.forTarget.setText(ageDifference);
			} else {
				holder.forTarget.setText("");
			}


			holder.disTv.setText(data.getDistance());
			System.currentTimeMillis();
			// The approval tag shows only for approved course items.
			if (data.isApproveMark()) {
				holder.orgtag.setVisibility(View.VISIBLE);
			} else {
				holder.orgtag.setVisibility(View.GONE);
			}
			// The course picture loads into the rounded view, with the same default drawable for
			// both drawable arguments.
			trainPictureDownLoader.getHeadPicDownLoad(holder.courseLogo,data.getPicId(),R.drawable.common_default_data_pic,R.drawable.common_default_data_pic);
				
		}else if(data.getType()==0){
			if(holder.desPrice.getVisibility()!=View.INVISIBLE){
				holder.desPrice.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				holder.forTarget.setVisibility(View.GONE);
				holder.likeText.setVisibility(View.GONE);
				holder.gradeLayout.setVisibility(View.GONE);
				holder.orderNum.setVisibility(View.GONE);
				holder.courseLogo.setVisibility(View.GONE);
				holder.orgLogo.setVisibility(View.VISIBLE);
			}
			holder.title.setText(spannableTitle);
			holder.disTv.setText(data.getDistance());
			System.currentTimeMillis();
			holder.orgtag.setVisibility(View.GONE);
			// The organization logo loads into the circular view with the app logo for both
			// drawable arguments.
			trainPictureDownLoader.getHeadPicDownLoad(holder.orgLogo,data.getPicId(),R.drawable.app_logo,R.drawable.app_logo);
		}


	}

	/**
	 * Holds the child views that initView looks up; it is filled once per row and then read by
	 * every setContent call.
	 */
	class ViewHolder {
		//课程图标
		RoundedImageView courseLogo;
		TextView price;
		TextView disTv;
		//标题
		TextView title;
		TextView forTarget;
		TextView orderNum;
		TextView desPrice;
		CircleImageView orgLogo;
		View deviderLine;
		LinearLayout gradeLayout;
		RatingBar courseStar;
		TextView orgtag;
		CheckBox my_course_ckb;
		TextView likeText;
	}
}
