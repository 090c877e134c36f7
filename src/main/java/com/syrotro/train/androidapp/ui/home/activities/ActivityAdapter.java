/*
 * Backs a list of activities, turning each ActivityVO into a row with logo, title, begin time,
 * address, type name and view count, plus an optional delete checkbox. The screen passes the first
 * page to setData and later pages to addData. Checkbox state lives in the shared map keyed by
 * activity id rather than in the rows, so selections survive rows being rebuilt while scrolling.
 * setShowCheck switches the checkboxes on or off, and getSelectItemsId and removeSelectedItems
 * read that map to drop the checked activities from the list.
 */
package com.syrotro.train.androidapp.ui.home.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityAdapter extends BaseAdapter {
    /**
     * Holds the list reference given to setData, not a copy, so addData, clear and
     * removeSelectedItems change the caller's list as well.
     */
    List<ActivityVO> dataList;
    Context context;
    LayoutInflater inflater;
    TrainPictureDownLoader trainPictureDownLoader;

    /**
     * When true, each row built by getView shows its checkbox; otherwise the checkbox is GONE and
     * takes no space.
     */
    boolean isShowCheck = false;

    /**
     * Only checked ids are ever stored here, because unchecking removes the key, so every value in
     * the map is true.
     */
    Map<String, Boolean> map = new HashMap<String, Boolean>();//管理列表的选中状态

    public ActivityAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        trainPictureDownLoader = new TrainPictureDownLoader(context);
    }

    public void setData(List<ActivityVO> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, to the list that setData supplied, or to a new one when none was set (a
     * first page that did not arrive).
     */
    public void addData(List<ActivityVO> nextDataList) {
        this.getData().addAll(nextDataList);
        notifyDataSetChanged();
    }

    @Override
    public ActivityVO getItem(int position) {
        return ListUtils.isNull(dataList) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so the holder always
        // belongs to the fresh view and no state carries over from another position.
        View view = inflater.inflate(R.layout.findings_main_adapter, null);
        Holder holder = new Holder();
        initHolder(holder, view);
        setViewContent(view, dataList.get(position));
        return view;
    }

    private void initHolder(Holder holder, View convertView) {
        holder.courseImg = (RoundedImageView) convertView.findViewById(R.id.course_img);
        holder.courseTitle = (TextView) convertView.findViewById(R.id.course_title);
        holder.courseDate = (TextView) convertView.findViewById(R.id.course_date);
        holder.courseAddress = (TextView) convertView.findViewById(R.id.course_address);
        holder.courseType = (TextView) convertView.findViewById(R.id.course_type);
        holder.courseHot = (TextView) convertView.findViewById(R.id.viewNum);
        holder.iconHot = (ImageView) convertView.findViewById(R.id.icon_hot);
        holder.checkdelectbox=(CheckBox) convertView.findViewById(R.id.activity_delete_ckb);
        convertView.setTag(holder);
    }

    private void setViewContent(View view, Object data) {
        Holder holder = (Holder) view.getTag();

        ActivityVO activityVO = (ActivityVO) data;

        // Type 1 rows hide the view count, type label and hot icon; rows of other types keep the
        // visibility their layout gives them, since every row is freshly inflated.
        if(activityVO.getType() == 1){
            holder.courseTitle.setText(activityVO.getName());
            holder.courseHot.setVisibility(View.INVISIBLE);
            holder.courseType.setVisibility(View.INVISIBLE);
            holder.iconHot.setVisibility(View.INVISIBLE);
        }

        // Both branches fill the same four fields, so the activity type id does not change what is
        // shown; the view count becomes text by concatenating it with an empty string.
        if (activityVO.getActivityTypeId() == 0 ||  activityVO.getActivityTypeId() == 1 ||  activityVO.getActivityTypeId() == 2){
            holder.courseDate.setText(activityVO.getActivityBeginTime());
            holder.courseAddress.setText( activityVO.getActivityAddress());
            holder.courseType.setText( activityVO.getActivityTypeName());
            holder.courseHot.setText(activityVO.getViewNum()+"");
        }else{
        	holder.courseDate.setText(activityVO.getActivityBeginTime());
        	holder.courseAddress.setText( activityVO.getActivityAddress());
        	holder.courseType.setText( activityVO.getActivityTypeName());
        	holder.courseHot.setText(activityVO.getViewNum()+"");
        }

        if(StringUtil.isNotEmptyString(activityVO.getName())){
            holder.courseTitle.setText(activityVO.getName());
        }else{
            holder.courseTitle.setText( activityVO.getName());
        }

        // With a logo id the picture is fetched at the lower size, using the download info's
        // default and error pictures; without one a built-in placeholder is set as the background.
        if (activityVO.getLogoId() != null) {
            trainPictureDownLoader.getPicDownLoad(holder.courseImg,
                    new DownloadInfo(activityVO.getLogoId(), "lower",
                            DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID));
        } else {
            holder.courseImg.setBackgroundResource(R.drawable.common_default_data_pic);
        }

        if(isShowCheck){
            holder.checkdelectbox.setVisibility(View.VISIBLE);
        }else{
            holder.checkdelectbox.setVisibility(View.GONE);
        }

        // The tag carries the activity id so the listener below can tell which activity's box
        // changed.
        holder.checkdelectbox.setTag(activityVO.getId());//也需要放标识
        // Checked state is restored from the map before the listener is attached, so restoring it
        // does not write back into the map.
        holder.checkdelectbox.setChecked(map.containsKey(activityVO.getId()));//判断要显示的旧数据的选中状态
        holder.checkdelectbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    map.put(buttonView.getTag().toString(), isChecked);//把本次选中的状态（也就是checkBox的选中状态）添加进去
                } else {
                    map.remove(buttonView.getTag().toString());
                }
            }
        });
    }


    /**
     * Empties the held list in place, which also empties the list the caller passed to setData,
     * and sends no change notification.
     */
    public void clear() {
        dataList.clear();
    }

    public List<ActivityVO> getData() {
        // Creates and keeps an empty ArrayList when ListUtils.isNotNull rejects the current list,
        // so addData always has a list to append to.
        return ListUtils.isNotNull(dataList) ? dataList : (dataList = new ArrayList<ActivityVO>());
    }


    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their checkbox visibility
     * until the list redraws; turning checkboxes off also forgets every selection.
     */
    public void setShowCheck(boolean show){
        isShowCheck = show;
        if(!isShowCheck){
            map.clear();//把集合清空
        }
    }

    public boolean getShowCheck(){
        return isShowCheck;
    }

    public Map<String,Boolean> getIsCheckMap(){
        return map;
    }

    /**
     * Collects the keys whose value is true, which is every key in the map since unchecking
     * removes keys; an empty map gives an empty list, never null.
     */
    public List<String> getSelectItemsId(){
        List<String> ids = new ArrayList<String>();
        if(map.size()>0){
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String id = iter.next();
                if(map.get(id)){
                    ids.add(id);
                }
            }
            return ids;
        }else{
            return ids;
        }
    }

    public void removeSelectedItems(){
        Iterator<ActivityVO> iter=null;
        // Matches against a copy so removing from dataList does not disturb the iterator; each
        // selected id removes every activity whose getId equals it.
        List<ActivityVO> tempList = new ArrayList<ActivityVO>(dataList);
        List<String>  selectedIds = getSelectItemsId();//点击删除那刻的选中的,因为list会清空
        if(selectedIds.size()>0){
            for(String id:selectedIds){
                iter = tempList.iterator();
                while (iter.hasNext()) {
                    ActivityVO subject = iter.next();
                    if(id.equals(subject.getId())){
                        dataList.remove(subject);
                    }
                }
            }
            // The old map is replaced rather than cleared, so a map obtained earlier through
            // getIsCheckMap keeps its stale selections; with nothing selected, neither the map nor
            // the list changes and no refresh is sent.
            map = null;
            map = new HashMap<String,Boolean>();
            this.notifyDataSetChanged();
        }
    }



    /**
     * Row view references found once in initHolder and stored as the row's tag, where
     * setViewContent reads them back.
     */
    private static class Holder {
        TextView courseTitle;
        RoundedImageView courseImg;
        TextView courseDate;
        TextView courseAddress;
        TextView courseType;
        TextView courseHot;
        ImageView iconHot;
        CheckBox checkdelectbox;//设置删除按钮
    }

}
