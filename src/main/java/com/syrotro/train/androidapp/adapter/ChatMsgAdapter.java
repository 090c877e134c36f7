/*
 * Turns a list of ChatMessageVO into chat rows for an Android list view, choosing each row's
 * layout from the message type. addData puts a batch at the front, addDataAtLast appends, and both
 * tell the view to refresh. Each getView call first reruns setIsShowTime over the whole list, then
 * reuses or inflates a row, clears it, fills it for the message type and starts its picture
 * downloads. The check map is only read here, and getIsCheckMap hands out the live map so outside
 * code can change it.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.DateUtil;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.ChatOnlineCourseVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.ChatMessageVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends BaseAdapter {
	/**
	 * Holds the course payload most recently parsed for a type 7 or 8 row; every such row
	 * overwrites it, so it only reflects the last row bound.
	 */
	ChatOnlineCourseVO CourseVO = null;
	private String userIconId;
	private String orgIconId;
	private LayoutInflater inflater;
	private List<ChatMessageVO> datalist = new ArrayList<ChatMessageVO>();
	/**
	 * Keys are item ids and values are checked flags; getSelectItemsId returns the keys whose
	 * value is true.
	 */
	private Map<String,Boolean> map = new HashMap<String,Boolean>(); 
	private boolean isAdd = false;
	private TrainPictureDownLoader trainPictureDownLoader;

	private Context context;
	private Date previousDate;
	public ChatMsgAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		trainPictureDownLoader = new TrainPictureDownLoader(this.context);
	}
	
	/**
	 * The batch goes in at index 0 and keeps its own order, so older history lands above the
	 * current rows; the icon ids change only when the batch is non-empty.
	 */
	public void addData(List<ChatMessageVO> data,String orgIconId,String userIconId){
		if(data != null && data.size() >0) {
			this.orgIconId = orgIconId;
			this.userIconId = userIconId;
			
			datalist.addAll(0,data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empty or null batches are ignored, so no refresh is triggered for them.
	 */
	public void addDataAtLast(List<ChatMessageVO> data){
		if(data != null && data.size() >0) {
			datalist.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * datalist is created with the adapter and never reassigned, so this check always passes and
	 * the item is appended.
	 */
	public void addDataAtLast(ChatMessageVO data){
		if(datalist != null) {
			datalist.add(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live backing list rather than a copy; changes made through it show up only after
	 * notifyDataSetChanged.
	 */
	public List<ChatMessageVO> getData(){
		return datalist;
	}
	
	/**
	 * Does not notify the view, so the caller must call notifyDataSetChanged afterwards or the
	 * list keeps drawing stale rows.
	 */
	public void clear(){
		datalist.clear();
	}
	
	/**
	 * Gathers the keys mapped to true in the map's iteration order; an empty map yields an empty
	 * list.
	 */
	public List<String> getSelectItemsId(){
		List<String>	ids = new ArrayList<String>();
		if(map.size() > 0) {
			Iterator<String> keys = map.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				if(map.get(key)) {
					ids.add(key);
				}
			}
			return ids;
		}
		else {
			return ids;
		}
	}
	
	public Map<String,Boolean> getIsCheckMap(){
		return map;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public ChatMessageVO getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for every existing row when addData prepends
		// a batch.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Show-time flags depend on neighbouring messages, so they are recomputed for the whole
		// list before every row is bound; this costs one pass over the list per bound row.
		setIsShowTime(datalist);
		Holder holder = null;
		// A recycled row carries its Holder in the view tag, so findViewById runs only once per
		// inflated row.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.chat_msg_item,null);
			initControllers(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		
		// A recycled row still shows the previous message's icons, text and visibilities, so
		// everything is cleared and hidden before the type switch turns on only what this message
		// needs.
		holder.userIcon.setBackgroundResource(0);
		holder.orgIcon.setBackgroundResource(0);
		holder.thirdImageView.setBackgroundResource(0);
		holder.timeTextView.setText("");	
		holder.msgTextView.setText("");		
		holder.thirdTitleTextView.setText("");
		holder.thirdMsgContentTextView.setText("");
		
		holder.userIcon.setVisibility(View.GONE);
		holder.orgIcon.setVisibility(View.GONE);
		holder.msgTextView.setVisibility(View.GONE);
		holder.thirdMsgLayoutView.setVisibility(View.GONE);
		holder.leftSpaceView.setVisibility(View.GONE);
		holder.rightSpaceView.setVisibility(View.GONE);
		ChatMessageVO msg = datalist.get(position);
		previousDate = DateUtil.parse(datalist.get(0).getSendTime(),"yyyy-MM-dd HH:mm");
		// Types 0 and 2 show the org icon with the org bubble and time on the left, and type 1
		// shows the user icon with the user bubble and time on the right. Type 3 shows the
		// third-party card without read-more, 7 shows the course link card, 8 shows the sent
		// course card, and any other type shows the card with read-more.
		switch(msg.getType()) {
		case 0:
		case 2:
			holder.SendCourseView.setVisibility(View.GONE);
			holder.CourseLinkView.setVisibility(View.GONE);
			holder.orgIcon.setVisibility(View.VISIBLE);
			holder.msgTextView.setVisibility(View.VISIBLE);
			holder.msgTextView.setGravity(Gravity.LEFT);
			holder.msgTextView.setBackgroundResource(R.drawable.org_msg_bg);
			holder.leftSpaceView.setVisibility(View.VISIBLE);
			holder.timeTextView.setGravity(Gravity.LEFT);
			break;
		case 1:
			holder.SendCourseView.setVisibility(View.GONE);
			holder.CourseLinkView.setVisibility(View.GONE);
			holder.userIcon.setVisibility(View.VISIBLE);
			holder.msgTextView.setVisibility(View.VISIBLE);
			holder.msgTextView.setGravity(Gravity.LEFT);
			holder.msgTextView.setBackgroundResource(R.drawable.my_msg_bg);
			holder.rightSpaceView.setVisibility(View.VISIBLE);
			holder.timeTextView.setGravity(Gravity.RIGHT);
			break;
		case 3:
			holder.SendCourseView.setVisibility(View.GONE);
			holder.CourseLinkView.setVisibility(View.GONE);
			holder.thirdMsgLayoutView.setVisibility(View.VISIBLE);
			holder.readMoreView.setVisibility(View.GONE);			
			holder.timeTextView.setGravity(Gravity.RIGHT);	
			break;	
		case 7:	
			holder.SendCourseView.setVisibility(View.GONE);
			holder.CourseLinkView.setVisibility(View.VISIBLE);
			holder.thirdMsgLayoutView.setVisibility(View.GONE);
			holder.readMoreView.setVisibility(View.GONE);	
			// The course link button is made non-clickable here, so the card is display-only in
			// this list.
			holder.btn_sendCourseLink.setClickable(false);
			
			if(msg.getContent()!=null && !TextUtils.isEmpty(msg.getContent())){
				// For course rows the content is JSON for ChatOnlineCourseVO; its picture, name,
				// age range and discounted price fill the card.
				CourseVO = JSON.parseObject(msg.getContent(),ChatOnlineCourseVO.class);
				trainPictureDownLoader.getHeadPicDownLoad(holder.CoursePic, CourseVO.getCoursePicId(),trainPictureDownLoader.default_pic_id,trainPictureDownLoader.error_pic_id);
				holder.tv_courseName.setText(CourseVO.getCourseName());
				holder.tv_coursetager.setText(CourseVO.getAgeMinText()+"-"+CourseVO.getAgeMaxText());
				holder.tv_disprice.setText(CourseVO.getPriceDiscountStr());
			}
			
			break;	
		case 8:
			holder.CourseLinkView.setVisibility(View.GONE);
			holder.thirdMsgLayoutView.setVisibility(View.GONE);
			holder.readMoreView.setVisibility(View.GONE);	
			
			holder.userIcon.setVisibility(View.VISIBLE);
			holder.msgTextView.setVisibility(View.GONE);
			holder.SendCourseView.setVisibility(View.VISIBLE);
			holder.orgIcon.setVisibility(View.GONE);
			holder.timeTextView.setGravity(Gravity.RIGHT);	
			
			if(msg.getContent()!=null && !TextUtils.isEmpty(msg.getContent())){
				// Same JSON parse as type 7, but the result fills the sent-course views, including
				// the course content text.
				CourseVO = JSON.parseObject(msg.getContent(),ChatOnlineCourseVO.class);
				trainPictureDownLoader.getHeadPicDownLoad(holder.SendCoursePic, CourseVO.getCoursePicId(),trainPictureDownLoader.default_pic_id,trainPictureDownLoader.error_pic_id);
				holder.SendCourseTitle.setText(CourseVO.getCourseName());
				holder.SendCourseContent.setText(CourseVO.getCoursesContent());
				holder.SendCourseDesprice.setText("折后价："+CourseVO.getPriceDiscountStr());
			}
			
			break;
		default :
			holder.SendCourseView.setVisibility(View.GONE);
			holder.CourseLinkView.setVisibility(View.GONE);
			holder.thirdMsgLayoutView.setVisibility(View.VISIBLE);
			holder.readMoreView.setVisibility(View.VISIBLE);			
			holder.timeTextView.setGravity(Gravity.RIGHT);
			break;		
		}
		
		// The send time is shown in the normalised yyyy-MM-dd HH:mm form produced by dateString.
		String dateTime = dateString(msg.getSendTime(),"yyyy-MM-dd HH:mm");
		if(msg.isShowTime()){
			holder.timeTextView.setVisibility(View.VISIBLE);
		}
		else{
			holder.timeTextView.setVisibility(View.GONE);
		}
		// The time text is filled even when hidden, so a later bind that shows it never displays
		// an empty label.
		TVUtils.setValue(holder.timeTextView, dateTime);
		
		// This runs for every type, including 7 and 8, where the JSON payload goes into
		// msgTextView while that view stays hidden.
		if(msg.getContent()!=null && !TextUtils.isEmpty(msg.getContent())){
			holder.msgTextView.setText(TrainApplication.getInstance().convertFace(msg.getContent()));
		}		
		TVUtils.setValue(holder.thirdTitleTextView, msg.getTitle());
		TVUtils.setValue(holder.thirdMsgContentTextView, msg.getSummary());
		
		String fileId = msg.getPicId();
		if(fileId != null && !TextUtils.isEmpty(fileId)) {
			// The third-party picture is loaded only when the message has a picture id; otherwise
			// the image stays cleared by the reset above.
			trainPictureDownLoader.getPicDownLoad(holder.thirdImageView, new DownloadInfo(fileId,"lower"));
		}
		
		// Without an icon id the avatar falls back to the default head drawable; with one, the
		// same drawable is passed as the loading and error image.
		if(userIconId != null && !TextUtils.isEmpty(userIconId)) {
			trainPictureDownLoader.getPicDownLoad(holder.userIcon, new DownloadInfo(userIconId,"lower",R.drawable.default_userhead,R.drawable.default_userhead));
		}
		else {
			holder.userIcon.setBackgroundResource(R.drawable.default_userhead);
		}
		
		if(orgIconId != null && !TextUtils.isEmpty(orgIconId)) {
			trainPictureDownLoader.getPicDownLoad(holder.orgIcon, new DownloadInfo(orgIconId,"lower",R.drawable.default_userhead,R.drawable.default_userhead));
		}
		else {
			holder.orgIcon.setBackgroundResource(R.drawable.default_userhead);
		}

		return convertView;
	}
		
	
	/**
	 * Caches the views of one chat_msg_item row so a recycled row can be rebound without searching
	 * its view tree again.
	 */
	private  class Holder {
		CircleImageView userIcon;
		CircleImageView orgIcon;
		TextView timeTextView;
		TextView msgTextView;
		TextView thirdTitleTextView;
		TextView thirdMsgContentTextView;
		View readMoreView;
		View thirdMsgLayoutView;
		ImageView thirdImageView;
		View leftSpaceView;
		View rightSpaceView;
		LinearLayout CourseLinkView;
		TextView tv_courseName;
		TextView tv_price;
		TextView tv_coursetager;
		TextView tv_disprice;
		RoundedImageView CoursePic;
		Button btn_sendCourseLink;
		LinearLayout SendCourseView;
		RoundedImageView SendCoursePic;
		TextView SendCourseTitle;
		TextView SendCourseDesprice;
		TextView SendCourseContent;
	}
	/**
	 * Looks up every Holder view once, right after inflation; tv_price is never bound here.
	 */
	private void initControllers(Holder holder,View convertView){	
		holder.userIcon = (CircleImageView) convertView.findViewById(R.id.userIcon);
		holder.orgIcon  = (CircleImageView) convertView.findViewById(R.id.orgIcon);
		holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
		holder.msgTextView = (TextView) convertView.findViewById(R.id.msgTxt);
		holder.thirdTitleTextView = (TextView) convertView.findViewById(R.id.thirdTitleTxt);
		holder.thirdMsgContentTextView = (TextView) convertView.findViewById(R.id.thirdMsgContent);
		holder.thirdMsgLayoutView = convertView.findViewById(R.id.thirdMsgLayout);
		holder.thirdImageView = (ImageView) convertView.findViewById(R.id.thirdImg);
		holder.readMoreView = convertView.findViewById(R.id.readMoreView);
		holder.leftSpaceView = convertView.findViewById(R.id.leftSpaceView);
		holder.rightSpaceView = convertView.findViewById(R.id.rightSpaceView);
		holder.CourseLinkView = (LinearLayout) convertView.findViewById(R.id.sendCourseLink);
		
		holder.tv_courseName = (TextView) convertView.findViewById(R.id.course_title);
		holder.tv_coursetager = (TextView) convertView.findViewById(R.id.course_for_target);
		holder.tv_disprice = (TextView) convertView.findViewById(R.id.course_des_price);
		holder.CoursePic = (RoundedImageView) convertView.findViewById(R.id.course_pic);
		holder.btn_sendCourseLink = (Button) convertView.findViewById(R.id.send_coursedetail);
		
		holder.SendCourseView = (LinearLayout) convertView.findViewById(R.id.sendCourseView);
		holder.SendCoursePic = (RoundedImageView) convertView.findViewById(R.id.sendCoursePic);
		holder.SendCourseTitle = (TextView) convertView.findViewById(R.id.sendCourseTitle);
		holder.SendCourseDesprice = (TextView) convertView.findViewById(R.id.sendCourseDespraise);
		holder.SendCourseContent = (TextView) convertView.findViewById(R.id.sendCourseContent);
	}
	
	/**
	 * Parses the text with the fixed pattern and formats it back with the same pattern, so the
	 * result always has the yyyy-MM-dd HH:mm shape.
	 */
	public String dateString(String dateS, String formatText) {
		Date date = DateUtil.parse(dateS, "yyyy-MM-dd HH:mm");
		String format = DateUtil.format(date,"yyyy-MM-dd HH:mm");
		return format;
	}
	
	/**
	 * The first loop hides leading rows with blank send times and shows the first timed row, which
	 * becomes the anchor. The second loop shows a timed row only if it is at least three minutes
	 * after the last shown time, and then moves the anchor to it. Example: times 10:00, 10:02,
	 * 10:03, 10:05 are shown, hidden, shown, hidden, because 10:02 and 10:05 fall within three
	 * minutes of 10:00 and 10:03.
	 */
	public void setIsShowTime(List<ChatMessageVO> list) {
		Date compare = null;
		int i= 0;
		for(i=0;i<list.size();i++){
			if(list.get(i).getSendTime()==null || list.get(i).getSendTime().trim().equals("")){
				list.get(i).setShowTime(false);
			}else{
				compare = DateUtil.parse(list.get(i).getSendTime(), "yyyy-MM-dd HH:mm");
				list.get(i).setShowTime(true);
				// break skips the for-loop's own increment, so i is advanced by hand; otherwise
				// the second loop would compare the anchor with itself and hide it.
				i++;
				break;
			}
		}
		for(;i<list.size();i++){
			if (list.get(i).getSendTime()==null || list.get(i).getSendTime().trim().equals("")){
				list.get(i).setShowTime(false);
				continue;
			}
			Date date  = DateUtil.parse(list.get(i).getSendTime(), "yyyy-MM-dd HH:mm");
			
			Date date2 = new Date();
			// 180 * 1000 ms is three minutes; subtracting it from this row's time lets one after()
			// test check the gap.
			date2.setTime(date.getTime()-180*1000);
			
			// date与compare相比相差三分以内，设置isShowTime为false;否则设置Time为true
			boolean isAfter = date2.after(compare);
			// A gap of exactly three minutes makes date2 equal compare, and that row is still
			// shown.
			if(isAfter || date2.equals(compare)){
				list.get(i).setShowTime(true);
				compare = date;
			}else{
				list.get(i).setShowTime(false);
				continue;
			}
		}
	}
}
