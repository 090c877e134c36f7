/*
 * Adapter for the baby picker: it draws one row per baby followed by one extra row that opens the
 * add dialog, and marks which baby is selected. setData picks the initial choice from the
 * logged-in user's master baby id, or the first baby when nobody is logged in. Checking a row's
 * radio button later moves the choice. The choice is kept in SelectBaby and, on a check and in the
 * logged-in path, in DataBabyUtil's selected baby. Drawing or checking a selected row stores its
 * age in BabyAgeUtil.babyAge.
 */
package com.syrotro.train.androidapp.ui.babyinfo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.TimeUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.ui.test.util.BabyAgeUtil;
import com.syrotro.train.androidapp.utils.DataBabyUtil;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.List;

public class SelectBabyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private View.OnClickListener onclicklistener;
	private List<BabyInfoVO> datalist;
	private Context context;
	/**
	 * Returned by getSelectBaby. It stays null until setData or a check picks a baby, and it keeps
	 * its old value if a later list has no match.
	 */
	private BabyInfoVO SelectBaby;
	TrainPictureDownLoader loader;

	ViewHolder holder = null;

	public SelectBabyListAdapter(Context context,
			View.OnClickListener onclicklistener) {
		this.context = context;
		loader = new TrainPictureDownLoader(context);
		this.onclicklistener = onclicklistener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One more than the list size: with 2 babies the count is 3 and position 2 is the add row;
		// with no list the count is 1.
		return ListUtils.isNull(datalist) ? 1 : datalist.size() + 1;
	}

	@Override
	public BabyInfoVO getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row starts
		// with no listener and no leftover state.
		holder = new ViewHolder();
		View view = inflater.inflate(R.layout.item_selectbabylistview, null);
		initholder(holder, view);
		// Positions below getCount() - 1 are babies; the last one is the add row, whose avatar
		// runs the click listener given to the constructor.
		if (position < this.getCount() - 1) {// 绘制孩子item
			setItemView(position, holder);
		} else {
			// 添加宝贝的item隐藏选择框、名字、年龄和箭头
			holder.headView.setImageResource(R.drawable.addbaby);
			holder.isSelected.setVisibility(View.INVISIBLE);
			holder.babyname.setVisibility(View.INVISIBLE);
			holder.babyAge.setVisibility(View.INVISIBLE);
			holder.headView.setOnClickListener(onclicklistener);
			holder.imageArrow.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private void setItemView(int position, final ViewHolder holder) {
		BabyInfoVO babyInfo = datalist.get(position);
		String BabyID = babyInfo.getId();
		boolean isSelect = babyInfo.isSelected();
		// Only the year difference counts: if the birthday's first four characters are 4 less than
		// those of the current time, babyAge becomes "4". Both strings must start with four digits
		// or Integer.valueOf throws.
		if (isSelect) {
			int cYear = Integer.valueOf(TimeUtil.getCurrentTime().substring(0,
					4));
			int mYear = Integer
					.valueOf(datalist.get(position).getBirthday().substring(0, 4));
			BabyAgeUtil.babyAge = String.valueOf(cYear - mYear);
		}
		// 用生日字符串转化为年龄描述
		holder.babyAge.setText(DataBabyUtil.getTimeDes(babyInfo.getBirthday()));
		holder.babyname.setText(babyInfo.getNickName());
		// Without a logged-in user the avatar is decoded from the local file path; otherwise it is
		// loaded by picture id with the default baby picture as fallback.
		if(UserInfoUtil.getUser()==null){
			holder.headView.setImageBitmap(BitmapFactory.decodeFile(babyInfo.getHeadPicPath()));
		}else{
			loader.getHeadPicDownLoad(holder.headView,babyInfo.getHeadPicId(), loader.default_pic_id_baby,loader.default_pic_id_baby);
		}
		
		// 获取数据的时候已经设置了各个孩子是否被选择的状态属性
		holder.isSelected.setTag(BabyID);
		// The checked state is set before the listener is attached, so restoring it does not rerun
		// the selection code.
		holder.isSelected.setChecked(isSelect);
		holder.isSelected
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking a row clears the flag on every other baby, then
						// notifyDataSetChanged redraws so the other radio buttons turn off;
						// unchecking does nothing.
						if (isChecked) {
							// 选择宝贝的时候设置被选择宝贝的id
							String babyId = (String) buttonView.getTag();
							for (BabyInfoVO babyInfoVO : datalist) {
								if (babyId.equals(babyInfoVO.getId())) {
									babyInfoVO.setSelected(true);// 选中
									// 计算被选中的孩子的几岁
									int cYear = Integer
											.valueOf(TimeUtil.getCurrentTime()
													.substring(0, 4));
									int mYear = Integer.valueOf(babyInfoVO
											.getBirthday().substring(0, 4));
									BabyAgeUtil.babyAge = String
											.valueOf(cYear - mYear);
									SelectBaby = babyInfoVO;
									DataBabyUtil.setSelectBaby(babyInfoVO);
								} else {
									babyInfoVO.setSelected(false);
								}

							}
							// 刷新列表显示
							notifyDataSetChanged();
						}
					}
				});
		
		holder.headView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar unchecks the button when hasSelection() is true and checks it
				// otherwise; checking runs the listener above.
				if(holder.isSelected.hasSelection()){
					holder.isSelected.setChecked(false);
				}else{
					holder.isSelected.setChecked(true);
				}				
			}
		});
	}

	private void initholder(ViewHolder holder, View convertView) {

		holder.headView = (CircleImageView) convertView
				.findViewById(R.id.civ_item_Babyheadview);
		holder.babyAge = (TextView) convertView
				.findViewById(R.id.tv_item_selectBabyAge);
		holder.isSelected = (RadioButton) convertView
				.findViewById(R.id.iv_item_isSelect);
		holder.babyname = (TextView) convertView
				.findViewById(R.id.tv_item_selectBabyName);
		holder.imageArrow = (ImageView) convertView
				.findViewById(R.id.rightArrow);
	}

	public void setData(List<BabyInfoVO> list) {
		this.datalist = list;
		// When logged out, only the first baby's flag is set here; the other flags are left as
		// they were.
		if(UserInfoUtil.getUser() == null){
			if (datalist != null&&datalist.size()>0) {
				// 默认选中第一个宝贝
				datalist.get(0).setSelected(true);
				SetSelectBaby(datalist.get(0));
			}
		}else{
			if (UserInfoUtil.getUserId() != null && datalist != null&&datalist.size()>0) {
				String selectedBabyId = UserInfoUtil.getUser().getTrainParentsUser().getMasterBabyId();
				// A missing or empty master id falls back to the first baby, and that id is
				// written back to the user so the loops below have an id to match.
				if (selectedBabyId == null||selectedBabyId.equals("")) {
					// 如果还没有选择就默认选中第一个
					datalist.get(0).setSelected(true);
					SetSelectBaby(datalist.get(0));
					selectedBabyId = datalist.get(0).getId();
					UserInfoUtil.getUser().getTrainParentsUser().setMasterBabyId(selectedBabyId);
					DataBabyUtil.setSelectBaby(datalist.get(0));
				}
				for (int i = 0; i < datalist.size(); i++) {
					if (selectedBabyId.equals(datalist.get(i).getId())) {
						datalist.get(i).setSelected(true);
						SelectBaby = datalist.get(i);
					}
				}
				// This second pass makes the flags exclusive and stores the match in DataBabyUtil.
				// If no baby has the master id, all flags end false and SelectBaby keeps its
				// earlier value.
				for (BabyInfoVO babyInfoVO : datalist) {
					if (selectedBabyId.equals(babyInfoVO.getId())) {
						babyInfoVO.setSelected(true);// 选中
						DataBabyUtil.setSelectBaby(babyInfoVO);
					} else {
						babyInfoVO.setSelected(false);
					}
				}	
			}
			notifyDataSetChanged();
		}
	}

	public BabyInfoVO getSelectBaby() {
		return SelectBaby;
	}

	private void SetSelectBaby(BabyInfoVO SelectBaby) {
		this.SelectBaby = SelectBaby;
	}

	public class ViewHolder {
		CircleImageView headView;
		TextView babyname;
		TextView babyAge;
		RadioButton isSelected;
		ImageView imageArrow;

	}

}
