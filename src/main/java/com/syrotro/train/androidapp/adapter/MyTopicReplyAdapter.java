/*
 * Backs the list of forum replies addressed to the user, with an optional multi-select mode for
 * deletion. Each MessageVO wraps a ForumSubjectReplyMessageVO. From it the row shows the replier's
 * nickname, head picture and optional baby line with a sex icon, the reply text, and the source
 * content it answers. Checked rows are kept in `map` by item id. `getSelectItemsId` collects them,
 * and `removeSelectedItems` drops those items and starts a fresh map.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.vo_version_2_0.ForumSubjectReplyMessageVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 帖子信息
 *
 */
public class MyTopicReplyAdapter extends BaseAdapter {

    /**
     * Live backing list, returned as-is by `getData`.
     */
    List<MessageVO> list = new ArrayList<MessageVO>();
    Context context;
    LayoutInflater inflater;
    // 封装用户的头像加载、优化
    TrainPictureDownLoader trainPictureDownLoader;
    /**
     * Only ids of checked rows are kept, each mapped to true.
     */
    Map<String, Boolean> map = new HashMap<String, Boolean>();// CheckBox的map集合
    boolean isShowCheck = false;// 是否显示CheckBox

    public MyTopicReplyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.trainPictureDownLoader = new TrainPictureDownLoader(context);
    }

    /**
     * Null or empty input is ignored without a refresh; otherwise the items are appended to the
     * end.
     */
    public void addData(List<MessageVO> list) {
        if (null != list && list.size() > 0) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public List<MessageVO> getData() {
        return list;
    }

    /**
     * Does not refresh; the caller must call notifyDataSetChanged or add data next.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Leaving select mode clears every checked id; no refresh is triggered.
     */
    public void setShowCheck(boolean showCheck) {
        this.isShowCheck = showCheck;
        if (!isShowCheck)
            map.clear();
    }

    public boolean getShowCheck() {
        return this.isShowCheck;
    }

    /**
     * The returned order is HashMap order, not list order; every key passes the value check
     * because only true is stored.
     */
    public List<String> getSelectItemsId() {
        List<String> result = new ArrayList<String>();
        if (map.size() > 0) {
            for (String courseId : map.keySet()) {
                if (map.get(courseId))
                    result.add(courseId);
            }
            return result;
        }
        return result;
    }

    /**
     * @Title: removeSelectedItems
     * @Description: 成功删除后，从列表中移除，重置map
     */
    public void removeSelectedItems() {
        // 遍历实体集合的副本，避免边遍历边删除
        List<MessageVO> dataList = new ArrayList<MessageVO>(list);
        List<String> selIds = getSelectItemsId();
        if (selIds.size() > 0) {
            // Example: with ids x and z checked, list [x, y, z] becomes [y]; each selected id
            // scans the whole copy, so items sharing an id are all removed.
            for (String id : selIds) {
                for (MessageVO courseItem : dataList) {
                    if (id.equals(courseItem.getId()))
                        list.remove(courseItem);
                }
            }
            // 从列表中移除后，重置map
            map = null;
            // Because this is a new instance, a map obtained earlier from `getIsCheckMap` keeps
            // the old entries; the row listeners read the field, so they use this one.
            map = new HashMap<String, Boolean>();
            this.notifyDataSetChanged();
        }
    }

    public Map<String, Boolean> getIsCheckMap() {
        return map;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and shifts after removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.mine_my_topic_reply_item,
                    null);
            initControllers(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every item must carry a ForumSubjectReplyMessageVO with a reply user, or the following
        // lines fail with a null dereference.
        ForumSubjectReplyMessageVO message = list.get(position)
                .getFsmessagevo();
        holder.reply_createUserName.setText(message.getReplyUser().getNickName());
        // 单个宝贝
        if (null != message.getReplyUser().getBabay()) {
            // Set only when a baby exists. Otherwise the text and icon are cleared in the else
            // branch.
            holder.reply_userBaby.setText(message.getReplyUser().getBabay()
                    .getDescription());
            // 字段为1代表男，其余为女
            Drawable drawable = null;
            if (message.getReplyUser().getBabay().getSex() == 1) {
                drawable = context.getResources().getDrawable(
                        R.drawable.baby_sex_boy);
            } else {
                drawable = context.getResources().getDrawable(
                        R.drawable.baby_sex_girl);
            }
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.reply_userBaby.setCompoundDrawables(null, null, drawable,
                    null);
        } else {
            holder.reply_userBaby.setText("");
            holder.reply_userBaby.setCompoundDrawables(null, null, null, null);
        }

        // Time is shown as the raw string the model holds.
        holder.reply_createTime.setText(message.getReplyTime());
        // 获取该段内容中的表情符号信息
        holder.reply_content.setText(TrainApplication.getInstance()
                .convertFace(message.getContent()));
        // The source content goes through the same face conversion as the reply, so both texts
        // render faces the same way.
        holder.reply_sourceContent.setText(TrainApplication.getInstance()
                .convertFace(message.getSourceContent()));

        // 头像下载优化
        DownloadInfo downHead = new DownloadInfo(message
                .getReplyUser().getHeadPicId(),
                "original",
                DownloadInfo.DEFAULT_USERHEAD,
                DownloadInfo.DEFAULT_USERHEAD);
        // Loads the replier's head picture into the circle view, with
        // DownloadInfo.DEFAULT_USERHEAD passed for both fallback slots.
        trainPictureDownLoader.getPicDownLoad(holder.reply_userHead,
                downHead);

        if (isShowCheck) {
            holder.my_reply_ckb.setVisibility(View.VISIBLE);
        } else {
            holder.my_reply_ckb.setVisibility(View.GONE);
        }
        // CheckBox根据map集合判断状态
        holder.my_reply_ckb.setTag(list.get(position).getId());
        // Runs after the tag update because setChecked can trigger the previous binding's
        // listener, which reads the new id from the tag and so leaves map consistent.
        holder.my_reply_ckb.setChecked(map.containsKey(list.get(position)
                .getId()));
        // A fresh listener per bind; the id is read from the tag at click time.
        holder.my_reply_ckb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            map.put(buttonView.getTag().toString(), isChecked);
                        } else {
                            map.remove(buttonView.getTag().toString());
                        }
                    }
                });
        return convertView;
    }

    private class Holder {
        TextView reply_createUserName;
        TextView reply_userBaby;
        TextView reply_createTime;
        TextView reply_content;
        TextView reply_sourceContent;
        CheckBox my_reply_ckb;
        CircleImageView reply_userHead;
    }

    /**
     * Runs once per inflated row; recycled rows take these references from the tag.
     */
    private void initControllers(Holder holder, View convertView) {
        holder.reply_createUserName = (TextView) convertView
                .findViewById(R.id.reply_createUserName);
        holder.reply_userBaby = (TextView) convertView
                .findViewById(R.id.reply_userBaby);
        holder.reply_createTime = (TextView) convertView
                .findViewById(R.id.reply_createTime);
        holder.reply_content = (TextView) convertView
                .findViewById(R.id.reply_content);
        holder.reply_sourceContent = (TextView) convertView
                .findViewById(R.id.reply_sourceContent);
        holder.my_reply_ckb = (CheckBox) convertView
                .findViewById(R.id.my_reply_ckb);
        holder.reply_userHead = (CircleImageView) convertView
                .findViewById(R.id.reply_userHead);
    }

}
