/*
 * Grid adapter for SubjectTypeVO items, each showing a name, a description and an icon. The first
 * three positions each get their own default picture and circle background colour. Every item
 * except the last shows a divider on its right side. Row views keep a Holder in their tag and are
 * refilled on each getView call.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.SubjectTypeVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

public class FindingsMainGridAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<SubjectTypeVO> subTypeList;
    TrainPictureDownLoader trainPictureDownLoader;

    public FindingsMainGridAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        trainPictureDownLoader = new TrainPictureDownLoader(context);
    }

    public void setData(List<SubjectTypeVO> subTypeList) {
        this.subTypeList = subTypeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is zero whenever ListUtils.isNotNull rejects the list.
        return ListUtils.isNotNull(subTypeList) ? subTypeList.size() : 0;
    }

    @Override
    public SubjectTypeVO getItem(int position) {
        return ListUtils.isNotNull(subTypeList) ? subTypeList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.findings_main_subject_type_item,
                    null);
            holder = new Holder();
            initHolder(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both branches set visibility because a recycled view keeps the previous state. With
        // three items, position 2 hides the divider and positions 0 and 1 show it.
        if(position == (subTypeList.size() - 1)){
            holder.rightSideLine.setVisibility(View.GONE);
        }else{
            holder.rightSideLine.setVisibility(View.VISIBLE);
        }

        SubjectTypeVO subjectTypeVO = subTypeList.get(position);
        holder.subTypeTV.setText(subjectTypeVO.getName());
        holder.subDesTV.setText(subjectTypeVO.getDescription());

        // Positions above 2 fall through with no picture load and no background change, so the
        // icon keeps what the layout or a recycled row left there.
        switch (position) {
            case 0:
                // The picture is requested at "original" size, with the same drawable used for
                // both the default and the error image.
                trainPictureDownLoader.getPicDownLoad(holder.subIcon,
                        new DownloadInfo(subjectTypeVO.getLogo(), "original",
                                R.drawable.findings_future_pic_default, R.drawable.findings_future_pic_default));
                // Each of the three positions pairs its picture with a circle background: orange
                // for 0, purple for 1 and blue for 2.
                holder.subIcon.setBackgroundResource(R.drawable.shape_circle_orange_bg);
                break;
            case 1:
                trainPictureDownLoader.getPicDownLoad(holder.subIcon,
                        new DownloadInfo(subjectTypeVO.getLogo(), "original",
                                R.drawable.findings_childhood_pic_default, R.drawable.findings_childhood_pic_default));
                holder.subIcon.setBackgroundResource(R.drawable.shape_circle_purple_bg);
                break;
            case 2:
                trainPictureDownLoader.getPicDownLoad(holder.subIcon,
                        new DownloadInfo(subjectTypeVO.getLogo(), "original",
                                R.drawable.findings_growing_pic_default, R.drawable.findings_growing_pic_default));
                holder.subIcon.setBackgroundResource(R.drawable.shape_circle_blue_bg);
                break;
        }

        return convertView;
    }

    private void initHolder(Holder holder, View convertView) {
        holder.subTypeTV = (TextView) convertView.findViewById(R.id.sub_type);
        holder.subDesTV = (TextView) convertView.findViewById(R.id.sub_des);
        holder.subIcon = (ImageView) convertView.findViewById(R.id.sub_icon);
        holder.rightSideLine = (LinearLayout) convertView.findViewById(R.id.right_side_line);
        convertView.setTag(holder);
    }

    private static class Holder {
        TextView subTypeTV;
        TextView subDesTV;
        ImageView subIcon;
        LinearLayout rightSideLine;
    }
}
