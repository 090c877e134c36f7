/*
 * Feeds a list view with reservation and enrollment rows, one per MyReservationAndEnrollVO in
 * datalist. getView inflates a new row or reuses a recycled one, with its widgets cached in a
 * ViewHolder, and then setViewData fills the title, names, picture and click handlers from the
 * item at that position. setListData either replaces datalist or appends to it, but never calls
 * notifyDataSetChanged, so the caller has to refresh the list itself. Each row keeps the appraise
 * button's inflated text, colors and background and restores them on every bind, so a recycled row
 * does not carry another item's styling.
 */
package com.syrotro.train.androidapp.ui.mine.reservationandenroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.MyReservationAndEnrollVO;
import com.syrotro.train.androidapp.ui.TrainCourseDetailCommentCreateActivity;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约及报名 界面适配器
 */
public class MyReservationAndEnrollAdapter extends BaseAdapter
{
	private List<MyReservationAndEnrollVO> datalist;	//本地列表数据
	private Context mcontext;
	private LayoutInflater inflater;
	TrainPictureDownLoader loader;		//图片加载类
	/**
	 * Scratch reference written by getView. setViewData receives the holder as a parameter rather
	 * than reading this field.
	 */
	ViewHolder holder=null;
	
	public MyReservationAndEnrollAdapter(Context context)
	{
		mcontext = context;
		 inflater = LayoutInflater.from(mcontext);
	    loader = new TrainPictureDownLoader(mcontext);
	}
	
	public int getCount()
	{
		// Returns 0 until setListData has been given a list.
		if(ListUtils.isNotNull(datalist))
			return datalist.size();
		return 0;
	}

	public Object getItem(int position)
	{
		// Expects a position below getCount; the list is read directly.
		return datalist.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			 holder = new ViewHolder();
			 // Inflated without a parent. The new holder is stored as the view's tag so that later
			 // reuses can get it back without calling findViewById again.
			 convertView = inflater.inflate(R.layout.mine_reservationandenroll_item, null);
			 initViewholder(holder,convertView);
			 convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		setViewData(position,holder);
		
		return convertView;
	}
	
	/**
	 * 
	 * @Description:设置数据源
	 * @param list 新的数据列表
	 * @param isRefresh 是否刷新
	 */
	public void setListData(List<MyReservationAndEnrollVO> list ,boolean isRefresh)
	{
		// A refresh keeps the caller's list object itself, so later changes the caller makes to
		// that list show up here.
		if(isRefresh)
			datalist = list;
		else
		{
		if(datalist == null)
			datalist = new ArrayList<MyReservationAndEnrollVO>();
		// Appending copies the elements one by one into datalist, which is created on the first
		// append. The incoming list must be non-null.
		for(int i=0;i<list.size();i++)
			datalist.add(list.get(i));
		}
	}
	
	/**
	 * 
	 * @Description:设置item的值
	 * @param position 当前item对应的datalist的位置
	 * @param holder  当前item的Viewholder
	 */
	@SuppressLint("NewApi")
	private void setViewData(final int position, ViewHolder holder)
	{
		holder.CourseOrActivityName.setText(datalist.get(position).getItemTitle());
		//设置预约，报名 名字
		if(datalist.get(position).getType().equals("activity"))
			holder.PlanPerson.setText("报名:"+datalist.get(position).getBabyNickNames());
		else
			holder.PlanPerson.setText("预约:"+datalist.get(position).getBabyNickNames());
		
		Log.i("adtalist", JSON.toJSONString(datalist.get(position)));
		//设置评价
		holder.Appraise.setText(holder.appraiseText);
		holder.Appraise.setTextColor(holder.appraiseColors);
		holder.Appraise.setBackground(holder.appraiseBackground);
		// Activity items open the comment screen with mode 0 and ignore the review mark. Every
		// other type opens it with mode 1 and may show the follow-up styling.
		if(datalist.get(position).getType().equals("activity"))	
		{
			holder.Appraise.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					// The listener captures position and reads datalist only when clicked, so it
					// uses whatever item sits at that index at click time.
					TrainCourseDetailCommentCreateActivity.openThisActivity(mcontext, datalist.get(position).getId(), 0);
				}
			});
		}
		else
		{
			if(datalist.get(position).isReviewMark())	//已评价过则显示追评
			{
				holder.Appraise.setText("追评");
				
				holder.Appraise.setTextColor(mcontext.getResources().getColor(R.color.yellow_appraise));
				holder.Appraise.setBackground(mcontext.getResources().getDrawable(R.drawable.shape_hasappraise_style));
			}
			holder.Appraise.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					TrainCourseDetailCommentCreateActivity.openThisActivity(mcontext, datalist.get(position).getId(), 1);
				}
			});
		}
		// The picture load falls back to the loader's default picture and error picture.
		loader.getHeadPicDownLoad(holder.CoursePic, datalist.get(position).getItemPicId(),loader.default_pic_id,loader.error_pic_id);
		holder.ReservationAndEnroll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Passes the id, type, parent nickname, phone number, baby names and booking time
				// so the detail screen can show them without another lookup.
				DetailReversationAndEntrollAcitivity.OpenThisActivity(mcontext, datalist.get(position).getId()
						, datalist.get(position).getType(), datalist.get(position).getParentNickName(), datalist.get(position).getPhoneNum(), datalist.get(position).getBabyNickNames()
						, datalist.get(position).getBookingTime());
			}
		});

		
	}

	/**
	 * 
	 * @Description: 初始化控件
	 * @param holder
	 * @param convertView
	 */
	private void initViewholder(ViewHolder holder, View convertView)
	{
		holder.CoursePic = (ImageView) convertView.findViewById(R.id.ReservationAndEnrollPic);
		holder.CourseOrActivityName = (TextView) convertView.findViewById(R.id.ReservationAndEnrollName);
		holder.PlanPerson = (TextView) convertView.findViewById(R.id.ReservationAndEnrollPerson);
		holder.Appraise = (Button) convertView.findViewById(R.id.ReservationAndEnrollAppraise);
		// Captured once, when a new row is inflated, before setViewData can restyle the button.
		// These are the defaults restored on every bind.
		holder.appraiseText = holder.Appraise.getText();
		holder.appraiseColors = holder.Appraise.getTextColors();
		holder.appraiseBackground = holder.Appraise.getBackground();
		holder.ReservationAndEnroll = (LinearLayout) convertView.findViewById(R.id.item_ReservationAndEnroll);
	}
	
	class ViewHolder
	{
		ImageView CoursePic;
		TextView CourseOrActivityName;
		TextView PlanPerson;
		Button Appraise;
		LinearLayout ReservationAndEnroll;
		CharSequence appraiseText;
		ColorStateList appraiseColors;
		Drawable appraiseBackground;
	}
}
