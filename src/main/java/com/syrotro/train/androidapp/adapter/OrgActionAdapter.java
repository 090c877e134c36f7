/*
 * Builds and fills list rows for activity entries through the MyScrollViewAdapter contract.
 * getView inflates a row and tags it with a Holder of its child views. setViewContent later reads
 * that tag to write one ActivityVO's fields and start its picture download, so it only works on a
 * view produced by getView.
 */
package com.syrotro.train.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.pulltorefresh.MyScrollViewAdapter;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.vo_version_2_0.ActivityVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.workqueue.DownloadInfo;

public class OrgActionAdapter implements MyScrollViewAdapter {
	private LayoutInflater inflater;

	/**
	 * Shared by all rows; each bind asks it to load the activity picture into that row's image
	 * view.
	 */
	TrainPictureDownLoader trainPictureDownLoader;

	public OrgActionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position) {
		Holder holder = new Holder();
		View v = inflater.inflate(R.layout.findings_main_adapter, null);
		holder.courseImg = (RoundedImageView) v.findViewById(R.id.course_img);
		holder.courseTitle = (TextView) v.findViewById(R.id.course_title);
		holder.courseDate = (TextView) v.findViewById(R.id.course_date);
		holder.courseAddress = (TextView) v.findViewById(R.id.course_address);
		holder.courseType = (TextView) v.findViewById(R.id.course_type);
		v.setTag(holder);
		return v;
	}

	@Override
	public void setViewContent(View convertView, Object data) {
		Holder holder = (Holder) convertView.getTag();
		ActivityVO course = (ActivityVO) data;
		// Type ids 0, 1 and 2 put the activity person in the address slot; any other id, for
		// example 5, shows the activity address there. Date and type name are written the same way
		// in both branches.
		if (course.getActivityTypeId() == 0
				|| course.getActivityTypeId() == 1
				|| course.getActivityTypeId() == 2) {
			holder.courseDate.setText(course.getActivityBeginTime());
			holder.courseAddress.setText(course.getActivityPerson());
			holder.courseType.setText(course.getActivityTypeName());

		} else {
			holder.courseDate.setText(course.getActivityBeginTime());
			holder.courseAddress.setText(course.getActivityAddress());
			holder.courseType.setText(course.getActivityTypeName());
		}
		if (StringUtil.isNotEmptyString(course.getName())) {
			holder.courseTitle.setText(course.getName());
		} else {
			holder.courseTitle.setText(course.getName());
		}

		// Requests the "lower" variant of the picture by its id, with the default and error
		// placeholder ids shown while loading or on failure.
		trainPictureDownLoader.getPicDownLoad(holder.courseImg,
				new DownloadInfo(course.getPicId(), "lower",
						DownloadInfo.DEFAULT_PIC_ID, DownloadInfo.ERROR_PIC_ID));

	}

	private static class Holder {
		RoundedImageView courseImg;
		TextView courseTitle;
		TextView courseDate;
		TextView courseAddress;
		TextView courseType;
	}

}
