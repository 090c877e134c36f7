/*
 * Shows the message-centre summary rows. Each row gives a category's latest time, a preview of the
 * latest content with face codes converted, and a badge with the count of new messages. The icon
 * and title come from the row's position rather than from the data, so positions 0, 1 and 2 are
 * tied to fixed categories. Callers refill the list by calling `removeAll` and then `setData`.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageTypeVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.List;

public class MyMsgAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<MessageTypeVO> messageTypeVOList;
    /**
     * Created in the constructor and never used by getView.
     */
    TrainPictureDownLoader trainPictureDownLoader;

    public MyMsgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        messageTypeVOList = new ArrayList<MessageTypeVO>();
        // 头像下载器初始化
        this.trainPictureDownLoader = new TrainPictureDownLoader(context);
    }

    /**
     * Removing the list's own contents from itself empties it; the list object stays the same.
     */
    public void removeAll() {
        if (this.messageTypeVOList != null) {
            this.messageTypeVOList.removeAll(this.messageTypeVOList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends rather than replaces, so refreshing without `removeAll` first duplicates rows.
     */
    public void setData(List<MessageTypeVO> data) {
        this.messageTypeVOList.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is assigned in the constructor, so in this code the null branch is never taken
        // and the count is the list size.
        return messageTypeVOList == null ? 0 : messageTypeVOList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageTypeVOList == null ? null : messageTypeVOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.mine_my_msg_item, null);
            holder = new Holder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MessageTypeVO messageTypeVO = messageTypeVOList.get(position);
        TVUtils.setValue(holder.timeTV, messageTypeVO.getTime());
        // Non-empty content goes through TrainApplication's convertFace before display; null or
        // empty content sets an empty string.
        if (messageTypeVO.getContent() != null && !TextUtils.isEmpty(messageTypeVO.getContent())) {
            holder.msgPreviewTV.setText(TrainApplication.getInstance().convertFace(messageTypeVO.getContent()));
        } else {
//			阻止显示value null
            holder.msgPreviewTV.setText("");
        }
        // The count is written even when zero, and the next check hides the badge for zero or
        // negative counts.
        TVUtils.setValue(holder.msgCountTV, String.valueOf(messageTypeVO.getNewMsgCount()));

        if (messageTypeVO.getNewMsgCount() > 0) {
            holder.msgCountTV.setVisibility(View.VISIBLE);
        } else {
            holder.msgCountTV.setVisibility(View.GONE);
        }

        // Example: position 1 gets the shuoshuo icon and the title 说说动态; positions past 2 set
        // neither, so a recycled view keeps its previous icon and title.
        switch (position) {
            case 0:
                holder.icon.setImageResource(R.drawable.icon_my_msg_zixun);
                TVUtils.setValue(holder.titleTV, "咨询动态");
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.icon_my_msg_shuoshuo);
                TVUtils.setValue(holder.titleTV, "说说动态");
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.icon_my_msg_system);
                TVUtils.setValue(holder.titleTV, "系统通知");
                break;
        }

        return convertView;
    }

    /**
     * Runs only for a newly inflated row; recycled rows reuse these references from the tag.
     */
    private void initHolder(Holder holder, View convertView) {
        holder.icon = (CircleImageView) convertView
                .findViewById(R.id.icon);
        holder.titleTV = (TextView) convertView
                .findViewById(R.id.title);
        holder.timeTV = (TextView) convertView.findViewById(R.id.time);
        holder.msgPreviewTV = (TextView) convertView
                .findViewById(R.id.msg_preview);
        holder.msgCountTV = (TextView) convertView
                .findViewById(R.id.msg_count);
    }

    /**
     * Static, since it needs no reference to the adapter.
     */
    private static class Holder {
        CircleImageView icon;
        TextView titleTV;
        TextView timeTV;
        TextView msgPreviewTV;
        TextView msgCountTV;
    }
}
