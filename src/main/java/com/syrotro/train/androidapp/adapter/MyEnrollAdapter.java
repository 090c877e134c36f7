/*
 * Backs the list of enrolled activities, showing each activity's name, audience, start time, type
 * and picture. It also supports an optional multi-select mode. Ticked rows are tracked in `map` by
 * activity id, so the selection survives row recycling. `setShowCheck(false)` clears it. Callers
 * read the selection through `getIsCheckMap` and remove items with `removeData`.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 报名和签到的缓存数据
 */
public class MyEnrollAdapter extends BaseAdapter {

    /**
     * Live backing list; `getData` returns this instance itself.
     */
    List<ActivityVO> list = new ArrayList<ActivityVO>();
    Context context;
    LayoutInflater inflater;
    TrainPictureDownLoader trainPictureDownLoader;
    /**
     * Contains only checked ids mapped to true; unchecking removes the key.
     */
    Map<String, Boolean> map = new HashMap<String, Boolean>();// CheckBox的map集合
    boolean isShowCheck = false;// 是否显示CheckBox

    public MyEnrollAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Loads each row's picture; created once and shared by all rows.
        this.trainPictureDownLoader = new TrainPictureDownLoader(context);
    }

    /**
     * A null or empty list is ignored and causes no refresh; otherwise the items are appended.
     */
    public void addData(List<ActivityVO> list) {
        if (null != list && list.size() > 0) {
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh for the list to show empty.
     */
    public void clear() {
        list.clear();
    }

    public List<ActivityVO> getData() {
        return list;
    }

    /**
     * Removes by object equality and does not refresh; a checked id for the removed item stays in
     * `map` until the selection is cleared.
     */
    public void removeData(Object data) {
        list.remove(data);
    }

    /**
     * Turning select mode off discards every checked id; the checkbox visibility changes only on
     * the next bind.
     */
    public void setShowCheck(boolean showCheck) {
        this.isShowCheck = showCheck;
        if (!isShowCheck)
            map.clear();
    }

    public boolean getShowCheck() {
        return this.isShowCheck;
    }

    public Map<String, Boolean> getIsCheckMap() {
        return map;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ActivityVO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so it changes whenever earlier items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.mine_my_enroll_list_item,
                    null);
            initControllers(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.my_enroll_title.setText(list.get(position).getName());
        holder.my_enroll_age.setText(list.get(position).getActivityPerson());
        holder.my_enroll_time.setText(list.get(position).getActivityBeginTime());
        holder.my_enroll_type.setText(list.get(position).getActivityTypeName());
        // Requests the picture for this activity's pic id, passing the downloader's own default
        // and error picture ids for use while loading and on failure.
        trainPictureDownLoader.getHeadPicDownLoad(holder.my_enroll_img, list
                        .get(position).getPicId(),
                trainPictureDownLoader.default_pic_id,
                trainPictureDownLoader.error_pic_id);
        if (isShowCheck) {
            holder.my_enroll_ckb.setVisibility(View.VISIBLE);
        } else {
            holder.my_enroll_ckb.setVisibility(View.GONE);
        }
        // CheckBox根据map集合判断状态
        holder.my_enroll_ckb.setTag(list.get(position).getId());
        // The tag must already hold the new id, since setChecked may fire the listener from this
        // view's previous row, which reads the id from the tag and so only re-asserts the same
        // state in map.
        holder.my_enroll_ckb.setChecked(map.containsKey(list.get(position)
                .getId()));
        // Re-attached per bind; the id comes from the tag, so the listener always acts on the item
        // the row currently shows.
        holder.my_enroll_ckb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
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
        TextView my_enroll_title;
        TextView my_enroll_age;
        TextView my_enroll_time;
        TextView my_enroll_type;
        ImageView my_enroll_img;
        CheckBox my_enroll_ckb;
    }

    /**
     * Runs once per inflated row; later binds reuse these references through the tag.
     */
    private void initControllers(Holder holder, View convertView) {
        holder.my_enroll_title = (TextView) convertView
                .findViewById(R.id.my_enroll_title);
        holder.my_enroll_age = (TextView) convertView
                .findViewById(R.id.my_enroll_age);
        holder.my_enroll_time = (TextView) convertView
                .findViewById(R.id.my_enroll_time);
        holder.my_enroll_type = (TextView) convertView
                .findViewById(R.id.my_enroll_type);
        holder.my_enroll_img = (ImageView) convertView
                .findViewById(R.id.my_enroll_img);
        holder.my_enroll_ckb = (CheckBox) convertView
                .findViewById(R.id.my_enroll_ckb);
    }
}
