/*
 * Fills activity cards for a scroll view through the MyScrollViewAdapter interface. getView
 * inflates a fresh row and attaches an empty Holder. setViewContent then fills that row from an
 * ActivityVO. A caller must pass setViewContent a view made by getView, since the Holder is read
 * from the tag. getItem returns null when ListUtils.isNull rejects dataList.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.pulltorefresh.MyScrollViewAdapter;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

import java.util.List;

public class FindingsMainListAdapter implements MyScrollViewAdapter {
    Context context;
    LayoutInflater inflater;
    List<ActivityVO> dataList;
    TrainPictureDownLoader trainPictureDownLoader;

    public FindingsMainListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        trainPictureDownLoader = new TrainPictureDownLoader(context);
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
    public View getView(int position) {
        // Inflates a new row on every call with no reuse; content is filled later by
        // setViewContent.
        View convertView = inflater.inflate(R.layout.findings_main_adapter, null);
        Holder holder = new Holder();
        initHolder(holder, convertView);
        return convertView;
    }

    @Override
    public void setViewContent(View view, Object data) {
        // The view must come from getView so that its tag holds a Holder, and data must be an
        // ActivityVO, or the casts throw.
        final Holder holder = (Holder) view.getTag();
        ActivityVO activityVO = (ActivityVO) data;

        // For type ids 0, 1 and 2 the address field shows the person; every other type shows the
        // address. Begin time and type name are the same in both branches.
        if(activityVO.getActivityTypeId() == 0 || activityVO.getActivityTypeId() == 1 || activityVO.getActivityTypeId() == 2){
            holder.courseDate.setText(activityVO.getActivityBeginTime());
            holder.courseAddress.setText(activityVO.getActivityPerson());
            holder.courseType.setText(activityVO.getActivityTypeName());
        }else{
            holder.courseDate.setText(activityVO.getActivityBeginTime());
            holder.courseAddress.setText(activityVO.getActivityAddress());
            holder.courseType.setText(activityVO.getActivityTypeName());
        }

        // bizActivityName is preferred, and name is used when it is empty.
        if(StringUtil.isNotEmptyString(activityVO.getBizActivityName())){
            holder.courseTitle.setText(activityVO.getBizActivityName());
        }else{
            holder.courseTitle.setText(activityVO.getName());
        }

        // Requests the "lower" size of the picture, with DownloadInfo's default and error ids as
        // fallbacks.
        trainPictureDownLoader.getPicDownLoad(holder.courseImg, new DownloadInfo(activityVO.getPicId(), "lower", DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID));
    }

    private void initHolder(Holder holder, View convertView) {
        holder.courseImg = (RoundedImageView) convertView.findViewById(R.id.course_img);

        holder.courseTitle = (TextView) convertView.findViewById(R.id.course_title);

        holder.courseDate = (TextView) convertView.findViewById(R.id.course_date);

        holder.courseAddress = (TextView) convertView.findViewById(R.id.course_address);

        holder.courseType = (TextView) convertView.findViewById(R.id.course_type);

        convertView.setTag(holder);
    }

    private static class Holder {
        RoundedImageView courseImg;
        TextView courseTitle;
        TextView courseDate;
        TextView courseAddress;
        TextView courseType;
    }
}
