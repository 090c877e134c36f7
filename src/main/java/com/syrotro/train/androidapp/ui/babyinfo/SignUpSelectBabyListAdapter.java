/*
 * Backs the baby picker list, with one extra last row that acts as an "add baby" button. Each baby
 * row has a checkbox, and the checked baby IDs are kept in signUpBabyIdList. Because rows restore
 * their checked state from that list, a selection survives rows being rebuilt. getSignUpBabyID
 * hands the same list to the activity for booking. Every call to getView inflates a new row.
 */
package com.syrotro.train.androidapp.ui.babyinfo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.List;

public class SignUpSelectBabyListAdapter extends BaseAdapter {

	Context context;
	List<BabyInfoVO> datalist;
	/**
	 * Overwritten on every getView, so each row's listeners capture their own holder through the
	 * parameter, not this field.
	 */
	ViewHolder holder = null;
	LayoutInflater inflater;
	OnClickListener oncliclistener;
	/**
	 * 选中报名的宝贝ID列表
	 */
	ArrayList<String> signUpBabyIdList = new ArrayList<String>();
	TrainPictureDownLoader loader;
	public SignUpSelectBabyListAdapter(Context context,OnClickListener onClickListener){
		this.oncliclistener = onClickListener;
		this.context = context;
		loader = new TrainPictureDownLoader(context);
		inflater = LayoutInflater.from(context);
	};
	@Override
	public int getCount() {
		// One row per baby plus the add row: three babies give 4 rows, and a null or empty list
		// gives just the add row.
		return ListUtils.isNull(datalist) ? 1 : (datalist.size()+1);
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so no listener from an
		// earlier row carries over.
		holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_signupbabylistview, null);

			initholder(holder, convertView);
			// 不是最后一行的话
			if(position < (getCount()-1)){
				setItemView(position,holder);
			}else{
				holder.circleImageView.setImageResource(R.drawable.addbaby);
				holder.checkbox.setVisibility(View.INVISIBLE);
				holder.babyname.setVisibility(View.INVISIBLE);
				holder.babyAge.setVisibility(View.INVISIBLE);
				holder.circleImageView.setOnClickListener(oncliclistener);
			}
		return convertView;
	}

	private void setItemView(int position,final ViewHolder holder) {
		final BabyInfoVO babyinfovo = datalist.get(position);
		// Tapping anywhere in the row flips the checkbox, which fires the checked-change listener
		// below and updates the ID list.
		holder.contentlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(holder.checkbox.isChecked()){
					holder.checkbox.setChecked(false);
				}else{
					holder.checkbox.setChecked(true);
				}
			}
		});
		// The checked state is set before the listener is attached, so restoring it on a new row
		// does not add the ID a second time.
		holder.checkbox.setChecked(signUpBabyIdList.contains(babyinfovo.getId()));
		holder.babyAge.setText(DataBabyUtil.getTimeDes(babyinfovo.getBirthday()));
		holder.babyname.setText(babyinfovo.getNickName());
		loader.getHeadPicDownLoad(holder.circleImageView, babyinfovo.getHeadPicId(), R.drawable.common_image_upload_preview_default_pic, R.drawable.common_default_data_pic);
		holder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The listener only fires on a real change, so each check adds the ID once, and
				// each uncheck removes one matching entry.
				if(isChecked){
					signUpBabyIdList.add(babyinfovo.getId());
					Log.i("signUP",signUpBabyIdList.size()+"");
				}else{
					signUpBabyIdList.remove(babyinfovo.getId());
					Log.i("signUP",signUpBabyIdList.size()+"");
				}
			}
		});
	}
	/**
	 * 获得已选择的报名ID列表
	 */
	public List<String> getSignUpBabyID(){
		// Returns the adapter's own list, so later checks and unchecks show up in it.
		return signUpBabyIdList;
	}
	private void initholder(ViewHolder holder, View convertView) {
		holder.contentlayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
		holder.circleImageView = (CircleImageView)convertView.findViewById(R.id.item_selectbabyhead_pic);
		holder.babyAge = (TextView) convertView.findViewById(R.id.item_selectbabyage);
		holder.babyname = (TextView) convertView.findViewById(R.id.item_selectbabyname);
		holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkBox);
	}
	/**
	 * Only stores the reference; the caller must call notifyDataSetChanged. Selected IDs are kept
	 * across new data.
	 */
	public void setData(List<BabyInfoVO> datalist) {
		this.datalist = datalist;
	}

	public class ViewHolder {

		// 头像
		CircleImageView circleImageView;
		// 宝贝名字
		TextView babyname;
		// 宝贝年龄
		TextView babyAge;

		CheckBox checkbox;
		
		LinearLayout contentlayout;
	}

}
