/*
 * Binds a list of MessageVO items into rows that use the same layout as the system-message
 * adapter. Each row shows the title and creation time taken from the item's getOrgmessagevo()
 * object. setData appends items and removeAll clears them, and both then call
 * notifyDataSetChanged. Rows are recycled through a Holder kept in the view tag.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 * 
 */
public class SystemNoticeAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<MessageVO> messageVOList;
	TrainPictureDownLoader trainPictureDownLoader;
	
	public SystemNoticeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		messageVOList = new ArrayList<MessageVO>();
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
	public void removeAll() {
		messageVOList.removeAll(messageVOList);
		this.notifyDataSetChanged();
	}
	
	public void setData(List<MessageVO> messageVOList) {
	    // The this. prefix is needed because the parameter shadows the field; without it, the
	    // parameter list would be appended to itself.
	    this.messageVOList.addAll(messageVOList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageVOList == null ? 0 : messageVOList.size();
	}

	@Override
	public MessageVO getItem(int position) {
		// The position must lie between 0 and getCount() - 1; List.get throws for any index
		// outside that range.
		return messageVOList == null ? null : messageVOList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_my_msg_system_notice_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MessageVO messageVO = messageVOList.get(position);
		// Every item must return a non-null getOrgmessagevo(), since both the title and the time
		// are read from it.
		TVUtils.setValue(holder.titleTV, messageVO.getOrgmessagevo().getTitle());
		TVUtils.setValue(holder.timeTV, messageVO.getOrgmessagevo().getCreateTime());
		Log.i("getCreateTime", messageVO.getOrgmessagevo().getCreateTime());
		return convertView;
	}
	
	/**
	 * Looks up only the title and time views, because this adapter binds nothing else in the
	 * shared layout.
	 */
	private static class Holder {
	    
		TextView titleTV;
		TextView timeTV;
				
	    public Holder(View convertView) {
	        titleTV = (TextView)convertView.findViewById(R.id.title);
	        timeTV = (TextView)convertView.findViewById(R.id.time);
	    }
	}
	
}
