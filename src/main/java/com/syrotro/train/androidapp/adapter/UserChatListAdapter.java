package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.vo_version_3_0.OrgChatListVO;
import com.syrotro.train.androidapp.model.vo_version_3_0.UserChatListVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversation list adapter. The element type depends on the logged-in account type: OrgChatListVO
 * for type 3, UserChatListVO for type 2.
 */
public class UserChatListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private TrainPictureDownLoader trainPictureDownLoader;
	/**
	 * Raw list so it can hold either VO type. getView casts by account type, so an element of the
	 * other type throws ClassCastException.
	 */
	private List list = new ArrayList();
	/**
	 * Selection state keyed by item id, where true means checked. Callers fill it through
	 * getIsCheckMap.
	 */
	private Map<String,Boolean> map = new HashMap<String,Boolean>();
	
	public UserChatListAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		trainPictureDownLoader = new TrainPictureDownLoader(this.context);
	}
	
	/**
	 * Null or empty input is ignored and triggers no refresh.
	 */
	public void addData(List list){
		if(list!=null && list.size()>0){
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public List getData(){
		return this.list;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void clear(){
		this.list.clear();
	}
	
	/**
	 * Collects keys whose flag is true. The order follows HashMap iteration and is unspecified.
	 */
	public List<String> getSelectItemsId() {
		List<String> list = new ArrayList<String>();
		if (map.size() > 0) {
			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				if (map.get(key))
					list.add(key);
			}
		}
		return list;
	}
	
	/**
	 * Live map: changes made by the caller show up directly in getSelectItemsId.
	 */
	public Map<String,Boolean> getIsCheckMap(){
		return map;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mine_my_counsel_item2, null);
			this.initControllers(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// For any account type other than 2 or 3, the row is returned without binding data.
		if(UserInfoUtil.getUser().getAccountType() == 3){
			OrgChatListVO vo = (OrgChatListVO)this.list.get(position);
			TVUtils.setValue(holder.timeTV, vo.getNewestTime());
			TVUtils.setValue(holder.titleTV, vo.getOrgName());
			if(vo.getNewestSummary() != null) {
				holder.msgPreviewTV.setText(TrainApplication.getInstance().convertFace(vo.getNewestSummary()));
			}
			TVUtils.setValue(holder.msgCountTV, String.valueOf(vo.getNoReadCount()));
			// The unread badge is shown only for a positive count.
			if(vo.getNoReadCount()>0) {
				holder.msgCountTV.setVisibility(View.VISIBLE);
			}else{
				holder.msgCountTV.setVisibility(View.GONE);
			}
			String orgId = vo.getOrgPicId();
			// Without a picture id, the default head is set as the background instead of
			// downloading.
			if (orgId != null) {
					trainPictureDownLoader.getPicDownLoad(holder.icon, new DownloadInfo(orgId, "lower",R.drawable.default_userhead,
									R.drawable.default_userhead));
			} else {
					holder.icon.setBackgroundResource(R.drawable.default_userhead);
			}
			
		} else if(UserInfoUtil.getUser().getAccountType() == 2){
			UserChatListVO vo = (UserChatListVO)this.list.get(position);
			TVUtils.setValue(holder.timeTV, vo.getNewestTime());
			TVUtils.setValue(holder.titleTV, vo.getUserName());
			if(vo.getNewestSummary() != null) {
				holder.msgPreviewTV.setText(TrainApplication.getInstance().convertFace(vo.getNewestSummary()));
			}
			TVUtils.setValue(holder.msgCountTV, String.valueOf(vo.getNoReadCount()));
			if(vo.getNoReadCount()>0) {
				holder.msgCountTV.setVisibility(View.VISIBLE);
			}else{
				holder.msgCountTV.setVisibility(View.GONE);
			}
			String userId = vo.getUserPicId();
			if (userId != null) {
					trainPictureDownLoader.getPicDownLoad(holder.icon, new DownloadInfo(userId, "lower",R.drawable.default_userhead,
									R.drawable.default_userhead));
			} else {
					holder.icon.setBackgroundResource(R.drawable.default_userhead);
			}
		}
		return convertView;
	}

	/**
	 * Looks up the row's views once; the Holder is kept as the view tag for reuse.
	 */
	private void initControllers(Holder holder, View convertView) {
		holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
		holder.titleTV = (TextView) convertView.findViewById(R.id.title);
		holder.timeTV = (TextView) convertView.findViewById(R.id.time);
		holder.msgPreviewTV = (TextView) convertView.findViewById(R.id.msg_preview);
		holder.msgCountTV = (TextView) convertView.findViewById(R.id.msg_count);
	}
	
	private class Holder{
		CircleImageView icon;
		TextView titleTV;
		TextView timeTV;

		TextView msgPreviewTV;
		TextView msgCountTV;
	}
}
