/*
 * Adapter for the baby list: one row per baby with avatar, nickname, age text and a radio button,
 * followed by a trailing row whose add button uses the click listener passed in. setData marks the
 * baby whose id matches the user's master baby id, falling back to the first baby when that id is
 * null. Checking a radio moves the selection to its row. Each selection also pushes the chosen
 * baby into DataBabyUtil. addData appends a blank entry with a generated id.
 */
package com.syrotro.train.androidapp.ui.mine.babyinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.OnTouchUtils;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.smartfast.android.util.UUIDFactory;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyInfoListAdapter extends BaseAdapter {
	Context context;
	TrainPictureDownLoader trainPictureDownLoader;
	LayoutInflater inflater;
	List<BabyInfoVO> datalist;
	int dp_10 ;
	View.OnClickListener onclickListener;
	public BabyInfoListAdapter(Context context,View.OnClickListener onclickListener){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.onclickListener=onclickListener;
		dp_10 = PixelsUtil.dipTopx(context, 10);
		trainPictureDownLoader=new TrainPictureDownLoader(context);
	}

	@Override
	public int getCount() {
		// The extra position is the add row: a list flagged by ListUtils.isNull gives 1, and three
		// babies give 4.
		return ListUtils.isNull(datalist)?1:datalist.size()+1;
	}

	@Override
	public BabyInfoVO getItem(int position) {
		// Only meaningful for positions below getCount()-1, because the add row has no backing
		// item.
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The list is kept by reference, and the selected flags of its elements are rewritten in
	 * place.
	 */
	public void setData(List<BabyInfoVO> babylist) {
		this.datalist=babylist;
		
		if (datalist!=null&&datalist.size()>0) { 
			// A null master id selects the first baby and makes its id the one matched in the loop
			// below.
			String selectedBabyId=UserInfoUtil.getUser().getTrainParentsUser().getMasterBabyId();
			if (selectedBabyId==null) {
				datalist.get(0).setSelected(true);
				selectedBabyId=datalist.get(0).getId();
				DataBabyUtil.setSelectBaby(datalist.get(0));
			}
			// Clears every other flag; if no id matches, no row ends up selected.
			for (BabyInfoVO babyInfoVO : datalist) {
				if (selectedBabyId.equals(babyInfoVO.getId())) {
					babyInfoVO.setSelected(true);
					DataBabyUtil.setSelectBaby(babyInfoVO);
				}else {
					babyInfoVO.setSelected(false);
				}
			}
		}
		// Runs even for null or empty data, so the add row is still redrawn.
		this.notifyDataSetChanged();
	}
	public void addData(List<BabyInfoVO> babylist) {
		
		// The new entry has only an id and an unselected flag, so its name and age start out
		// empty.
		BabyInfoVO babyInfoVO=new BabyInfoVO();
		babyInfoVO.setId(UUIDFactory.createUUID());
		babyInfoVO.setSelected(false);
		if (datalist==null) {
			datalist=new ArrayList<BabyInfoVO>();
		}
		datalist.add(babyInfoVO);
		this.notifyDataSetChanged();
	}
	public List<BabyInfoVO> getDatalist() {
		return datalist;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each holder
		// points at new views.
		View view=inflater.inflate(R.layout.mine_baby_info_item, null);
		Holder holder=new Holder();
		initHolder(holder,view);
		
		// the last row is the "add" button
		if (position<getCount()-1) {
			setItemView(position,holder);
		}else {
			// Replaces the item view inflated above, so the holder's views are dropped for this
			// row.
			view=inflater.inflate(R.layout.mine_baby_info_add_btn, null);
			Button btn=(Button) view.findViewById(R.id.btn);
			btn.setOnClickListener(onclickListener);
			btn.setOnTouchListener(OnTouchUtils.TouchLight);
		}
		
		return view;
	}



	private void setItemView(int position, Holder holder) {
		final BabyInfoVO babyInfoVO=datalist.get(position);
		final String babyId=babyInfoVO.getId();
		boolean isSelected=babyInfoVO.isSelected();
		
		// The baby id travels on the tag, so the listener reads it from the button it fires for.
		holder.radioButton.setTag(babyId);
		holder.radioButton.setChecked(isSelected);
		
		// The checked state is restored before this listener is attached, so restoring it does not
		// run the selection logic.
		holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Unchecked events are ignored; the selection only moves when another row's radio
				// is checked.
				if (isChecked) {
					String babyId=(String) buttonView.getTag();
					for (BabyInfoVO babyInfoVO : datalist) {
						if (babyId.equals(babyInfoVO.getId())) {
							babyInfoVO.setSelected(true);
							DataBabyUtil.setSelectBaby(babyInfoVO);
						}else {
							babyInfoVO.setSelected(false);
						}
					}
					
					// Redraws so that the previously selected row shows its radio unchecked.
					notifyDataSetChanged();
				}
			}
		});
		
		holder.nameTextView.setText(babyInfoVO.getNickName());
		holder.ageTextView.setText(getTimeDes(babyInfoVO.getBirthday()));
		trainPictureDownLoader.getHeadPicDownLoad(holder.headPic, babyInfoVO.getHeadPicId(),trainPictureDownLoader.default_pic_id_baby,trainPictureDownLoader.default_pic_id_baby);
	}
	
@SuppressLint("SimpleDateFormat")
private String getTimeDes(String time){
		// Both values are parsed to month precision only, so the day within the month is ignored.
		DateFormat df=new SimpleDateFormat("yyyy-MM");
		String currentTime=TimeUtil.getCurrentTime();
		long months=0;
		String desc="";
		// Any parse failure, including a null birthday, leaves desc empty and the age shows blank.
		try {
			Date now=df.parse(currentTime);
			Date birth=df.parse(time);
			// Whole days divided by 30 approximate months; for example, a 400-day gap gives 13
			// months and shows "1岁1个月", while 59 days gives "1个月". Math.abs keeps the result
			// positive even when the birth month is after now.
			months=Math.abs((now.getTime()-birth.getTime())/(1000*3600*24))/30;
			long year=months/12;
			if (year>0){
				desc=year+"岁"+months%12+"个月";
			}else{
				desc=months%12+"个月";
			}
		} catch (Exception e) {
			
		}
		return desc;
		
}
	private static class Holder {
		CircleImageView headPic ;
		TextView nameTextView,ageTextView;
		RadioButton radioButton;
	}
	private void initHolder(Holder holder,View convertView) {
		holder.headPic=(CircleImageView) convertView.findViewById(R.id.head_pic);
		holder.nameTextView=(TextView) convertView.findViewById(R.id.name);
		holder.ageTextView=(TextView) convertView.findViewById(R.id.age);
		holder.radioButton=(RadioButton) convertView.findViewById(R.id.radioBtn);
	}
}
