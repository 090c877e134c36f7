/*
 * Adapter for the delete dialog: one row per baby with avatar, nickname, raw birthday text and a
 * checkbox, and no extra row. Checked state lives in map, keyed by baby id, rather than in the
 * views, so rebuilt rows restore their checkbox from it. getCheckedBabyIds reads the map for
 * BabyInfoDelDialog. A check that would mark every baby is undone, so the user cannot select all
 * of them.
 */
package com.syrotro.train.androidapp.ui.mine.babyinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BabyInfoListDelAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<BabyInfoVO> datalist;
	/**
	 * Only true is ever stored, and unchecking removes the key, so the map's size equals the
	 * number of checked rows.
	 */
	Map<String,Boolean> map;//列表选中
	TrainPictureDownLoader trainPictureDownLoader;
	
	public BabyInfoListDelAdapter(Context context,List<BabyInfoVO> babies) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		// The same list the dialog later removes from.
		datalist=babies;
		map=new HashMap<String, Boolean>();
		trainPictureDownLoader=new TrainPictureDownLoader(context);
	}
	
	/**
	 * Ids come back in HashMap iteration order, not list order.
	 */
	public List<String> getCheckedBabyIds(){
		List<String> ids=new ArrayList<String>();
		Set<String> keys = map.keySet(); 
		Iterator<String> it = keys.iterator();  
		while (it.hasNext()) {
			String id = it.next();
			Boolean checked=map.get(id);
			if (checked) {
				ids.add(id);
			}
		}
		return ids;
	}

	@Override
	public int getCount() {
		// Unlike the main list, there is no trailing add row.
		return ListUtils.isNull(datalist)?0:datalist.size();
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
		// A new view is built on every call; the checkbox state comes back from map in
		// setItemView.
		View view=inflater.inflate(R.layout.mine_baby_info_item_del, null);
		Holder holder=new Holder();
		initHolder(holder,view);
		
		setItemView(position,holder);
		return view;
	}

	private void setItemView(int position, Holder holder) {
		final BabyInfoVO babyInfoVO=datalist.get(position);
		holder.nameTextView.setText(babyInfoVO.getNickName());
		// Shows the birthday string as stored, not a computed age.
		holder.ageTextView.setText(babyInfoVO.getBirthday());
		// A missing key gives null, which counts as unchecked; the state is set before the
		// listener is attached, so it does not fire here.
		holder.checkBox.setChecked(Boolean.TRUE.equals(map.get(babyInfoVO.getId())));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				String babyId=babyInfoVO.getId();
				if(isChecked){
					map.put(babyId, true);
					// With three babies and two already checked, checking the third makes the size
					// 3, which equals the list size, so the box is unchecked again. That
					// setChecked(false) re-enters this listener and removes the key; the remove
					// that follows does nothing.
					if(map.size()==datalist.size()){//必须保留一个宝贝信息
						CommonUI.showToast(context, "必须至少保留一个宝贝信息");
						buttonView.setChecked(false);
						map.remove(babyId);
					}
				}else{
					map.remove(babyId);
				}
			}
		});
		
		// The same default baby picture is passed for both fallback arguments.
		trainPictureDownLoader.getHeadPicDownLoad(holder.headPic, babyInfoVO.getHeadPicId(),trainPictureDownLoader.default_pic_id_baby,trainPictureDownLoader.default_pic_id_baby);
	}
	
	private static class Holder {
		CircleImageView headPic ;
		TextView nameTextView,ageTextView;
		CheckBox checkBox;
	}
	private void initHolder(Holder holder,View convertView) {
		holder.headPic=(CircleImageView) convertView.findViewById(R.id.head_pic);
		holder.nameTextView=(TextView) convertView.findViewById(R.id.name);
		holder.ageTextView=(TextView) convertView.findViewById(R.id.age);
		holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
	}
}
