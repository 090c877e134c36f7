/*
 * Backs a list of system messages. The adapter keeps its own list of SysMsgVo items: setData
 * appends to it and removeAll empties it, and both then call notifyDataSetChanged. getView reuses
 * row views through a Holder stored in the view tag and fills in the title, send time and summary.
 * It shows the read-more row and the divider only for types 4 to 6. When a message has a picture
 * id, the shared downloader loads that picture into the row's image view; otherwise the image is
 * hidden.
 */
package com.syrotro.train.androidapp.ui.mine.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.vo_version_3_0.SysMsgVo;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 * 
 */
public class SystemMsgAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<SysMsgVo> sysMsgVoList;
	TrainPictureDownLoader trainPictureDownLoader;
	
	public SystemMsgAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		sysMsgVoList = new ArrayList<SysMsgVo>();
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}
	
	public void removeAll() {
		// Empties the list in place, so getCount and getView keep reading the same list object
		// that the constructor created.
		sysMsgVoList.removeAll(sysMsgVoList);
		this.notifyDataSetChanged();
	}
	
	public void setData(List<SysMsgVo> messageVOList) {
		// Appends rather than replaces, so a caller that wants a fresh list must call removeAll
		// first; the list passed in must not be null.
		sysMsgVoList.addAll(messageVOList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sysMsgVoList == null ? 0 : sysMsgVoList.size();
	}

	@Override
	public SysMsgVo getItem(int position) {
		return sysMsgVoList == null ? null : sysMsgVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder in the tag, so findViewById runs only once for
		// each inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_my_msg_system_notice_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SysMsgVo sysMsgVo = sysMsgVoList.get(position);
		// Only types 4, 5 and 6 get the read-more row and the divider; these are the types the
		// notice list opens on a tap. For example, type 3 fails the first test, so both views are
		// hidden.
		if(sysMsgVo.getType() > 3 && sysMsgVo.getType() <= 6) {
			holder.Line.setVisibility(View.VISIBLE);
			holder.readMoreView.setVisibility(View.VISIBLE);
		} else {
			holder.readMoreView.setVisibility(View.GONE);
			holder.Line.setVisibility(View.GONE);
		}
		TVUtils.setValue(holder.titleTV, sysMsgVo.getTitle());
		TVUtils.setValue(holder.timeTV, sysMsgVo.getSendTime());
		TVUtils.setValue(holder.contentTV,sysMsgVo.getSummary());
        // When a summary exists, the text from convertFace on the application instance replaces
        // what setValue wrote just above; a null summary hides the text view.
        if(sysMsgVo.getSummary() !=null){
            holder.contentTV.setText(TrainApplication.getInstance().convertFace(sysMsgVo.getSummary()));
            holder.contentTV.setVisibility(View.VISIBLE);
        }else{
            holder.contentTV.setVisibility(View.GONE);
        }
		// Both branches set the visibility, because a recycled row may still show the previous
		// message's picture state.
		if (sysMsgVo.getPicId() != null && !TextUtils.isEmpty(sysMsgVo.getPicId())) {
            trainPictureDownLoader.getPicDownLoad(holder.img, new DownloadInfo(sysMsgVo.getPicId(), "lower"));
            holder.img.setVisibility(View.VISIBLE);
        }else{
            holder.img.setVisibility(View.GONE);
        }
		return convertView;
	}
	
	/**
	 * Caches the child views of one row, so binding does not repeat the view lookups.
	 */
	private static class Holder {
	    
		TextView titleTV;
		TextView timeTV;
		TextView contentTV;
		ImageView img;
		View readMoreView;
		View Line;

	    public Holder(View convertView) {
	        titleTV = (TextView)convertView.findViewById(R.id.title);
	        timeTV = (TextView)convertView.findViewById(R.id.time);
            contentTV = (TextView)convertView.findViewById(R.id.contentTxt);
            img = (ImageView)convertView.findViewById(R.id.img);
            readMoreView = convertView.findViewById(R.id.readMoreView);
            Line = convertView.findViewById(R.id.line);
	    }
	}
	
}
