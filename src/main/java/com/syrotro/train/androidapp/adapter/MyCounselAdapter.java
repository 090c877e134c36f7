/*
 * Backs a list of counsel messages with an optional multi-select mode for deleting entries. Each
 * row is a MessageVO whose nested CounselMessageVO supplies the organisation, question, reply and
 * times. The checked state lives in `map`, keyed by item id rather than by row view, so it
 * survives view recycling. A typical sequence is `setShowCheck(true)`, the user ticks rows,
 * `getSelectItemsId` collects the ids, and `removeSelectedItems` drops those items and resets the
 * selection. `setShowCheck(false)` abandons the selection.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.CounselMessageVO;
import com.syrotro.train.androidapp.model.vo_version_2_3.MessageVO;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.view.coursedetailview.SpreadTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 咨询和回复的本地列表
 */
public class MyCounselAdapter extends BaseAdapter {

    /**
     * Backing list owned by the adapter; `getData` hands out this same instance, so edits made
     * through it change what the list shows.
     */
    List<MessageVO> list = new ArrayList<MessageVO>();
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only ids of checked rows, each mapped to true, because unchecking removes the key
     * instead of storing false.
     */
    Map<String, Boolean> map = new HashMap<String, Boolean>();
    boolean isShowCheck = false;

    public MyCounselAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty page is ignored without a refresh; otherwise items are appended after the
     * existing ones.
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
     * Does not call notifyDataSetChanged, so the caller must refresh or add data afterwards before
     * the view matches.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Leaving select mode drops every checked id, so re-entering starts with nothing ticked; no
     * refresh is issued here.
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
     * Order follows HashMap key iteration, not list order; the value check always passes because
     * only true values are ever put.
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
     * @Description: 成功删除后从列表中移除，重置map
     */
    public void removeSelectedItems() {
        // Example: list [a, b, c] with ids a and c checked ends as [b]; the outer loop runs once
        // per selected id over the full copy.
        List<MessageVO> dataList = new ArrayList<MessageVO>(list);
        List<String> selIds = getSelectItemsId();
        if (selIds.size() > 0) {
            for (String id : selIds) {
                for (MessageVO courseItem : dataList) {
                    if (id.equals(courseItem.getId()))
                        list.remove(courseItem);
                }
            }
            // A new map replaces the old one, so a reference taken earlier from `getIsCheckMap`
            // keeps the stale entries; the row listeners read the field and see the new map.
            map = null;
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
        // Position doubles as the id, so ids shift after any removal and are not stable per item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.mine_my_counsel_item, null);
            initControllers(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every item is expected to carry a CounselMessageVO; a null one fails on the next line.
        CounselMessageVO message = list.get(position).getCmessagevo();

        holder.orgName.setText(message.getOrgName());
        holder.counselTitle.setText(message.getCounselTitle());
        // Padding and text size are reapplied on every bind, not only when the row is first
        // inflated.
        holder.counselTitle.setTextPadding(ScreenUtil.dpToPx(4), 0, 0, 0);
        holder.counselTitle.setTextSize(ScreenUtil.getXmlDef(context,
                R.dimen.train_font_size_middle));

        holder.counselTime.setText(message.getCounselTime());
        holder.replyCountent.setText(message.getReplyCountent());
        holder.replyCountent.setTextPadding(ScreenUtil.dpToPx(4), 0, 0, 0);
        holder.replyCountent.setTextSize(ScreenUtil.getXmlDef(context,
                R.dimen.train_font_size_middle));
        holder.replyTime.setText(message.getReplyTime());

        if (isShowCheck) {
            holder.my_counsel_ckb.setVisibility(View.VISIBLE);
        } else {
            holder.my_counsel_ckb.setVisibility(View.GONE);
        }
        // CheckBox根据map集合判断状态
        holder.my_counsel_ckb.setTag(list.get(position).getId());
        // The tag is set first because setChecked can fire the listener left over from this view's
        // previous row, and that listener reads the id from the tag; it then re-puts or removes
        // the same id, keeping map unchanged.
        holder.my_counsel_ckb.setChecked(map.containsKey(list.get(position)
                .getId()));
        // A new listener is attached on each bind; it takes the id from the tag, not from
        // `position`, so it follows whichever item the recycled view now shows.
        holder.my_counsel_ckb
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

    /**
     * Caches the row's child views on the row's tag so recycled rows skip findViewById.
     */
    private class Holder {

        TextView orgName;
        SpreadTextView counselTitle;
        TextView counselTime;
        SpreadTextView replyCountent;
        TextView replyTime;
        CheckBox my_counsel_ckb;

    }

    /**
     * Both expandable texts start collapsed to three lines; this runs only when a row is first
     * inflated.
     */
    private void initControllers(Holder holder, View convertView) {
        holder.orgName = (TextView) convertView.findViewById(R.id.orgName);
        holder.counselTitle = (SpreadTextView) convertView
                .findViewById(R.id.counselTitle);
        holder.counselTitle.setDefaultLines(3);
        holder.counselTime = (TextView) convertView
                .findViewById(R.id.counselTime);
        holder.replyCountent = (SpreadTextView) convertView
                .findViewById(R.id.replyCountent);
        holder.replyCountent.setDefaultLines(3);
        holder.replyTime = (TextView) convertView.findViewById(R.id.replyTime);
        holder.my_counsel_ckb = (CheckBox) convertView
                .findViewById(R.id.my_counsel_ckb);
    }

}
