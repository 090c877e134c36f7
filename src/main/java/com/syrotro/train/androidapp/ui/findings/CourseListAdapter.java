/*
 * Adapter that shows CourseItemVO rows, each with a title, trainObject text, description and
 * picture. setData replaces the whole list and asks the list view to redraw. getCount and getItem
 * treat a missing list as empty. Each row view keeps a Holder in its tag, so recycled views skip
 * the findViewById lookups and are only refilled by setItemView.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CourseItemVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.utils.TVUtils;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<CourseItemVO> courseList;
    TrainPictureDownLoader trainPictureDownLoader;

    public CourseListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        trainPictureDownLoader = new TrainPictureDownLoader(context);
    }

    public void setData(List<CourseItemVO> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData, gives zero rows.
        return courseList != null ? courseList.size() : 0;
    }

    @Override
    public CourseItemVO getItem(int position) {
        // Returns null when no list is set; with a list, an index outside it throws from List.get.
        return courseList != null ? courseList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; initHolder stores the
            // Holder in its tag.
            convertView = inflater.inflate(R.layout.findings_subject_exlist_child_item, null);
            holder = new Holder();
            initHolder(holder, convertView);
        } else {
            // Recycled views already carry the Holder set by initHolder.
            holder = (Holder) convertView.getTag();
        }
        setItemView(position, holder);
        return convertView;
    }

    private void setItemView(int position, Holder holder) {
        // Reads courseList directly; the list view only asks for positions below getCount, so the
        // list is non-null here.
        CourseItemVO courseItemVO = courseList.get(position);
        TVUtils.setValue(holder.courseTitle, courseItemVO.getCoureseName());
        TVUtils.setValue(holder.courseAge, courseItemVO.getTrainObject());
        TVUtils.setValue(holder.courseDescribtion, courseItemVO.getDescription());
        // Loads the course picture by its id into the row's image view, passing the loader's
        // default and error picture ids.
        trainPictureDownLoader.getHeadPicDownLoad(holder.courseImg, courseItemVO.getCoursePicId(), trainPictureDownLoader.default_pic_id, trainPictureDownLoader.error_pic_id);
    }

    private void initHolder(Holder holder, View convertView) {
        holder.courseImg = (ImageView) convertView.findViewById(R.id.course_img);

        holder.courseTitle = (TextView) convertView.findViewById(R.id.course_title);

        holder.courseAge = (TextView) convertView.findViewById(R.id.course_age);

        holder.courseDescribtion = (TextView) convertView.findViewById(R.id.course_describtion);

        // The tag is what getView reads back when this view is recycled.
        convertView.setTag(holder);
    }

    private static class Holder {
        ImageView courseImg;
        TextView courseTitle;
        TextView courseAge;
        TextView courseDescribtion;
    }
}
