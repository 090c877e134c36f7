/*
 * Shows forum subjects in a list, with an optional checkbox mode for selecting and bulk-removing
 * them. addData either appends pages or overwrites existing slots, assuming ten subjects per page.
 * getView colours each #course name# in a title, picks which time to show, and uses the first
 * image part as the cover. The constructor registers a receiver for praise and reply-count
 * broadcasts; it updates the matching subject and the in-memory praise data, then refreshes the
 * list, and callers release it through unregisterReceiver. The checkbox listener, getSelectItemsId
 * and removeSelectedItems share the selection map, which is keyed by subject id.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectVO;
import com.syrotro.train.androidapp.model.vo_version_2_0.LocalData;
import com.syrotro.train.androidapp.model.vo_version_3_0.ContentVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkMainListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<ForumSubjectVO> list;
	TrainPictureDownLoader trainPictureDownLoader;
	boolean isShowCheck;
	/**
	 * Subject ids whose checkbox is checked; the listener in getView only stores true and removes
	 * an id when it is unchecked.
	 */
	Map<String,Boolean> map;
	boolean isShowCreate;
	/**
	 * Praise data parsed by getLocalPraise; the receiver adds or removes keys made of the user id
	 * followed by the subject id.
	 */
	LocalData localPraise;
	MyBroadcastReciver myBroad;
	public TalkMainListAdapter(Context context) {
		super();
		list = new ArrayList<ForumSubjectVO>();
		isShowCheck = false;
		map = new HashMap<String, Boolean>();
		isShowCreate = false;
		this.context = context;
		inflater = LayoutInflater.from(context);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("SUBJECT_PRAISE_CHANGE");
		myIntentFilter.addAction("SUBJECT_REPLY_CHANGE");
		myBroad = new MyBroadcastReciver();
		// RECEIVER_NOT_EXPORTED exists only from Android 13, so older versions use the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(myBroad, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(myBroad, myIntentFilter);
		}
		// Loaded here so the receiver has a praise object to update as soon as broadcasts can
		// arrive.
		getLocalPraise();
	}


	/**
	 * 获取赞的数据信息
	 */
	public LocalData getLocalPraise() {
		String praiseStr = ConstantUtil.getString("praise_map");
		// With no stored "praise_map" string, an empty LocalData is used instead of parsing.
		if(StringUtil.isNotEmptyString(praiseStr)){
			localPraise = JSON.parseObject(praiseStr, LocalData.class);
		}else{
			localPraise = new LocalData();
		}
		return localPraise;
	}
	
	/**
	 * Page 1 is appended without clearing, so call clear first to replace the list; later pages
	 * map onto slots starting at (pageNo - 1) * 10.
	 */
	public void addData(int pageNo, List<ForumSubjectVO> list) {
		if(ListUtils.isNotNull(list)){
			if(pageNo == 1){
				this.list.addAll(list);
			}else{
				// Example: pageNo 3 with 25 stored items and 10 new ones; slots 20 to 24 are
				// compared and replaced if they differ, and the other five are appended at 25 to
				// 29.
				int index = (pageNo - 1) * 10;
				for(int i = 0; i < list.size(); i++ ){
					String curStr = null;
					if(index >= this.list.size()){
						this.list.add(list.get(i));
						index += 1;
					}else {
						// Items are compared by their fastjson serialisation, so a slot is
						// replaced only when some serialised field differs; a null slot is
						// compared as the serialised empty string.
						curStr = JSON.toJSONString(this.list.get(index) == null ? "" : this.list.get(index));
						String newStr = JSON.toJSONString(list.get(i));
						if(!curStr.equals(newStr)){
							this.list.set(index, list.get(i));
						}
						 index += 1;
					}  
				}
			}
		}
		this.notifyDataSetChanged();
	}
	public List<ForumSubjectVO> getData() {
		return list;
	}
	/**
	 * Does not notify the list; the next addData call refreshes it.
	 */
	public void clear(){
		list.clear();
	}
	public void setShowCheck(boolean flag){
		isShowCheck = flag;
		// Leaving checkbox mode discards every selection.
		if(!isShowCheck){
			map.clear();
		}
	}
	public boolean getShowCheck(){
		return isShowCheck;
	}
	public Map<String,Boolean> getIsCheckMap(){
		return map;
	}

	public void setIsShowCreate(boolean isShowCreate) {
		this.isShowCreate = isShowCreate;
	}
	
	/**
	 * Returns ids mapped to true, or an empty list when nothing is selected.
	 */
	public List<String> getSelectItemsId(){
		List<String> ids = new ArrayList<String>();
		if(map.size() > 0){
			for (String string : map.keySet()) {
				if(map.get(string)){
					ids.add(string);
				}
			}
			return ids;
		}else{
			return ids;
		}
		
	}
	/**
	 * 移除所有选择的话题信息
	 * */
	public void removeSelectedItems(){
		// The loop runs over a copy so that removing from list does not disturb the iteration.
		List<ForumSubjectVO> temp = new ArrayList<ForumSubjectVO>(list);
		List<String> selectIds = getSelectItemsId();
		if(selectIds.size() > 0){
			for (String id : selectIds) {
				for (ForumSubjectVO vo : temp) {
					if(id.equals(vo.getId())){
						list.remove(vo);
					}
				}
			}
			// A fresh map replaces the old one, so a map obtained earlier from getIsCheckMap no
			// longer tracks selections; nothing is notified when no ids were selected.
			map = null;
			map = new HashMap<String, Boolean>();
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ForumSubjectVO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.talk_main_list_item, null);
			/**
			 * 初始化控件
			 */
			initControllers(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Each course name wrapped in # marks is coloured in the title. For example, in "Learn
		// #Java# now" with course "Java", the span covers characters 6 to 12. Pattern.quote makes
		// names with regex symbols match literally.
		SpannableString s = new SpannableString(list.get(position).getTitle());
		for (int i = 0; i < list.get(position).getCourseList().size(); i++) {
			Pattern p = Pattern.compile(Pattern.quote("#" + list.get(position).getCourseList().get(i).getCourseName() + "#"));
			Matcher m = p.matcher(s);
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_text)), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		holder.talk_title.setText(s);
		holder.talk_userName.setText(list.get(position).getCreateUserName());
		
		//有最后回复且不要求显示创建时间时显示最后回复时间,否则显示创建时间
		String showTime = "";
		if(!isShowCreate && StringUtil.isNotEmptyString(list.get(position).getLastReplyTime())){
			showTime = list.get(position).getLastReplyTime();
		}else{
			showTime = list.get(position).getCreateTime();
		}
		holder.talk_time.setText(showTime);
		
		holder.talk_praise.setText(list.get(position).getPraiseCount()+"");
		holder.talk_comment.setText(list.get(position).getReplyCount()+"");
		//是否显示"精"字
		if(list.get(position).isGood()){
			holder.talk_good_img.setVisibility(View.VISIBLE);
		}else{
			holder.talk_good_img.setVisibility(View.GONE);
		}
		//是否显示"置顶"字
		if(list.get(position).isTop()){
			holder.talk_top_img.setVisibility(View.VISIBLE);
		}else{
			holder.talk_top_img.setVisibility(View.GONE);
		}
		ForumSubjectVO data = list.get(position);
		/**
		 * 取parts中第一张图片作为封面图片
		 */
		for (int i = 0; i < data.getParts().size(); i++) {
			ContentVO con = data.getParts().get(i);
			if(con.getType().equals("img")){
				List<String> picList = new ArrayList<String>();
				picList.add(con.getBody());
				data.setPicIdList(picList);
				break;
			}
		}
		if(list.get(position).getPicIdList() != null && list.get(position).getPicIdList().size() > 0){
			holder.talk_cover_img.setVisibility(View.VISIBLE);
			trainPictureDownLoader.getHeadPicDownLoad(holder.talk_cover_img, data.getPicIdList().get(0),trainPictureDownLoader.default_pic_id, trainPictureDownLoader.error_pic_id);
		}else{
			holder.talk_cover_img.setVisibility(View.GONE);
		}
		if(isShowCheck){
			holder.talk_delete_ckb.setVisibility(View.VISIBLE);
		}else{
			holder.talk_delete_ckb.setVisibility(View.GONE);
		}
		// The tag carries the row's subject id, so the listener on a recycled checkbox acts on the
		// current subject.
		holder.talk_delete_ckb.setTag(list.get(position).getId());
		// The tag is updated before setChecked, so a listener left over from an earlier row only
		// re-applies this row's own state to the map.
		holder.talk_delete_ckb.setChecked(map.containsKey(list.get(position).getId()));
		holder.talk_delete_ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					map.put(buttonView.getTag().toString(), isChecked);
				}else{
					map.remove(buttonView.getTag().toString());
				}
			}
		});
		return convertView;
	}

	private void initControllers(Holder holder, View convertView) {
		holder.talk_title = (TextView) convertView.findViewById(R.id.talk_title);
		holder.talk_userName = (TextView) convertView.findViewById(R.id.talk_userName);
		holder.talk_time = (TextView) convertView.findViewById(R.id.talk_time);
		holder.talk_praise = (TextView) convertView.findViewById(R.id.talk_praise);
		holder.talk_comment = (TextView) convertView.findViewById(R.id.talk_comment);
		holder.talk_cover_img = (RoundedImageView) convertView.findViewById(R.id.talk_cover_img);
		holder.talk_delete_ckb = (CheckBox) convertView.findViewById(R.id.talk_delete_ckb);
		holder.talk_good_img = (ImageView) convertView.findViewById(R.id.talk_good_img);
		holder.talk_top_img = (ImageView) convertView.findViewById(R.id.talk_top_img);
	}
	/**
	 * Caches the child views of one inflated row so recycled views skip findViewById.
	 */
	private class Holder{
		TextView talk_title, talk_userName, talk_time, talk_praise, talk_comment;
		RoundedImageView talk_cover_img;
		CheckBox talk_delete_ckb;
		ImageView talk_good_img, talk_top_img;
	}
	/**
	 * 赞、评论广播
	 */
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isPraise = intent.getExtras().getBoolean("isPraise", false);
			String subjectId = intent.getExtras().getString("subjectId");
			String praiseCount = intent.getExtras().getString("praiseCount");
			String replyCount = intent.getExtras().getString("replyCount");
			if(action.equals("SUBJECT_PRAISE_CHANGE")){
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getId().equals(subjectId)){
						list.get(i).setPraiseCount(Integer.parseInt(praiseCount));
						if(isPraise){
							// The praise key is the user id concatenated with the subject id, so
							// each user's praise is tracked separately.
							localPraise.getSubjectPraiseMap().put(UserInfoUtil.getUserId()+subjectId, true);
						}else{
							localPraise.getSubjectPraiseMap().remove(UserInfoUtil.getUserId()+subjectId);
						}
						break;
					}
				}
			}else if(action.equals("SUBJECT_REPLY_CHANGE")){
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getId().equals(subjectId)){
						list.get(i).setReplyCount(Integer.parseInt(replyCount));
						break;
					}
				}
			}
			// Refreshes after either action, even when no subject matched.
			notifyDataSetChanged();
		}
		
	}
	public void unregisterReceiver(){
		if(myBroad != null){
			// The field is cleared afterwards, so a second call does nothing.
			context.unregisterReceiver(myBroad);
			myBroad = null;
		}
	}

}
