/*
 * Adapts a list of subject groups and their parallel child course lists to an expandable list. A
 * display mode is fixed when the adapter is built. In time mode, children use a second layout
 * without the age field, group descriptions show, and each group gets a stage icon by its place in
 * the list. Otherwise groups are numbered from 1, descriptions are hidden, and the colours follow
 * the position value 0–2. Each child loads its course image, and under the second child of a group
 * flagged isMore a "more" link opens that group's course list.
 */
package com.syrotro.train.androidapp.ui.findings;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.imageview.RoundedImageView;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.PixelsUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.CourseItemVO;
import com.syrotro.train.androidapp.model.CourseSubjectVO;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.utils.TVUtils;

import java.util.List;

public class FutureChindhoodGrowingAdapter extends BaseExpandableListAdapter {

	LayoutInflater inflater = null;
	Context context;
	private List<CourseSubjectVO> groupArray;
	private List<List<CourseItemVO>> childArray;
	TrainPictureDownLoader trainPictureDownLoader;
	/**
	 * Chosen once in the constructor. It decides both the child layout and how group headers are
	 * drawn.
	 */
	boolean isShowTimeMode;
	/**
	 * Selects the colour set in getGroupView: 0, 1 or 2.
	 */
	int position;
	public FutureChindhoodGrowingAdapter(Context context,List<CourseSubjectVO> groupArray,List<List<CourseItemVO>> childArray,boolean isShowTimeMode,int position) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groupArray = groupArray;
		this.childArray = childArray;
		this.isShowTimeMode = isShowTimeMode;
		this.position = position;
		// The adapter keeps its own loader, separate from the activity's, for the child course
		// images.
		trainPictureDownLoader = new TrainPictureDownLoader(context);
	}

	@Override
	public CourseItemVO getChild(int groupPosition, int childPosition) {
		// Returns null before any data is set. Otherwise both indexes must be in range.
		return childArray==null ? null : childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions act as ids, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so the holder is never reused and the "more"
		// view always goes into an empty container.
		View view = null;
		if (isShowTimeMode) {
			view = this.inflater.inflate(
					R.layout.findings_subject_exlist_child_item_2, null);
		} else {
			view = this.inflater.inflate(
					R.layout.findings_subject_exlist_child_item, null);
		}
		ChildHolder holder = new ChildHolder();
		initChildHolder(holder, view);
		if (isShowTimeMode) {
			// Time mode hides the age text; the normal layout shows it.
			holder.courseAgeTV.setVisibility(View.GONE);
		} else {
			holder.courseAgeTV.setVisibility(View.VISIBLE);
		}
		// A null group list or null item leaves the inflated layout unfilled.
		if (childArray != null && childArray.get(groupPosition) != null) {
			CourseItemVO childItemVO = childArray.get(groupPosition).get(
					childPosition);
			if (childItemVO != null) {
				TVUtils.setValue(holder.courseTitleTV, childItemVO.getCoureseName());
				TVUtils.setValue(holder.courseAgeTV,
						childItemVO.getTrainObject());
				TVUtils.setValue(holder.courseDescribtionTV,
						childItemVO.getDescription());
				trainPictureDownLoader.getHeadPicDownLoad(holder.courseImg,
						childItemVO.getCoursePicId(),
						trainPictureDownLoader.default_pic_id,
						trainPictureDownLoader.error_pic_id);
				CourseSubjectVO groupItemVO = groupArray.get(groupPosition);
				// The "more" link goes only under the child at index 1. A group with 3 children
				// and isMore true shows it after the second course, and a group with one child
				// never shows it.
				if (childPosition == 1) {
					if (groupItemVO.isMore()) {
						holder.containerText
								.addView(getMoreTextView(groupItemVO.getId()));
					} else {
						// Clears anything the layout itself placed in the container when the group
						// has no more items.
						holder.containerText.removeAllViews();
					}
				}
			}
		}
		return view;
	}
	
	private View getMoreTextView(final String subjectId) {
		// A 10dp padding converted to pixels for the current screen density.
		int padding = PixelsUtil.dipTopx(context, 10);
		TextView moreTV = new TextView(context);
		moreTV.setText("更多");
		moreTV.setTextSize(16);
		moreTV.setTextColor(context.getResources().getColor(
				R.color.font_color_normal_black1));
		moreTV.setGravity(Gravity.CENTER_VERTICAL);
		moreTV.setGravity(Gravity.RIGHT);
		moreTV.setPadding(padding, 0, padding, padding);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		moreTV.setLayoutParams(layoutParams);
		// The captured subjectId is the group's id, so the list screen opens for that group.
		moreTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CourseListActivity.openThisActivity(context, subjectId);
			}
		});
		return moreTV;
	}

	private void initChildHolder(ChildHolder holder, View convertView) {
		holder.courseImg = (RoundedImageView) convertView
				.findViewById(R.id.course_img);
		holder.courseTitleTV = (TextView) convertView
				.findViewById(R.id.course_title);
		holder.courseAgeTV = (TextView) convertView.findViewById(R.id.course_age);
		holder.courseDescribtionTV = (TextView) convertView
				.findViewById(R.id.course_describtion);
		holder.containerText = (LinearLayout) convertView
				.findViewById(R.id.container_text);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts 0 when there is no data or the group's list is null; otherwise it is the size of
		// that group's list.
		return childArray != null && childArray.size() > 0
				&& childArray.get(groupPosition) != null
				&& childArray.size() > 0 ? childArray.get(groupPosition).size()
				: 0;
	}

	@Override
	public CourseSubjectVO getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Reports no groups while ListUtils.isNull holds for the list.
		return ListUtils.isNull(this.groupArray) ? 0 : this.groupArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// Group rows are recycled. A new row stores its holder as the tag, and a reused row reads
		// it back.
		if(convertView==null){
			convertView = this.inflater.inflate(R.layout.findings_subject_exlist_group_item, null);
			holder = new GroupHolder();
			initGroupHolder(holder,convertView);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		CourseSubjectVO groupItemVO = this.groupArray.get(groupPosition);
		holder.titleTV.setText(groupItemVO.getName());
		holder.descriptionTV.setText(groupItemVO.getDescription());
		// Sets the row and badge colours for position 0, 1 or 2. Any other value leaves the
		// backgrounds as the layout or the recycled row had them.
		switch(position){
		case 0:
			holder.groupItemLL.setBackgroundColor(context.getResources().getColor(R.color.orange_findings_subject_light_bg));
			holder.imgTV.setBackgroundResource(R.drawable.shape_radius_orange_bg);
			break;
		case 1:
			holder.groupItemLL.setBackgroundColor(context.getResources().getColor(R.color.purple_findings_subject_light_bg));
			holder.imgTV.setBackgroundResource(R.drawable.shape_radius_purple_bg);
			break;
		case 2:
			holder.groupItemLL.setBackgroundColor(context.getResources().getColor(R.color.blue_findings_subject_light_bg));
			holder.imgTV.setBackgroundResource(R.drawable.shape_radius_blue_bg);
			break;
		}
		if(isShowTimeMode){
			// Called after the colour switch, so the time-mode backgrounds replace the colours
			// just set.
			showTimeModeFeather(holder,groupPosition);
			holder.descriptionTV.setVisibility(View.VISIBLE);
		}else{
			// One-based numbering: group index 2 shows "3".
			holder.imgTV.setText((groupPosition+1)+"");
			holder.descriptionTV.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void showTimeModeFeather(GroupHolder holder,int groupPosition){
		// The row background turns transparent, so the stage icon stands alone.
		holder.groupItemLL.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		// The first group gets the baby icon and the last the child icon; the rest get the foot
		// icon. With 4 groups: 0 baby, 1 and 2 foot, 3 child. A single group counts as first, so
		// it gets baby.
		if(groupPosition == 0){
			holder.imgTV.setBackgroundResource(R.drawable.findings_growing_baby);
		}else if(groupPosition == groupArray.size()-1){
			holder.imgTV.setBackgroundResource(R.drawable.findings_growing_child);
		}else{
			holder.imgTV.setBackgroundResource(R.drawable.findings_growing_foot);
		}
	}

	/** 初始化父项的holder
	 * @param groupHolder
	 * @param convertView
	 */
	private void initGroupHolder(GroupHolder groupHolder,View convertView){
		groupHolder.groupItemLL = (LinearLayout)convertView.findViewById(R.id.group_item_bg);
		groupHolder.imgTV = (TextView)convertView.findViewById(R.id.img);
		groupHolder.titleTV = (TextView)convertView.findViewById(R.id.title);
		groupHolder.descriptionTV = (TextView)convertView.findViewById(R.id.description);
		// This tag is what getGroupView reads back when it reuses a row.
		convertView.setTag(groupHolder);
	} 

	/**
	 * Child row views, looked up fresh for each inflated child.
	 */
	private static class ChildHolder {
		RoundedImageView courseImg;
		TextView courseTitleTV;
		TextView courseAgeTV;
		TextView courseDescribtionTV;
		LinearLayout containerText;
	}
	
	/**
	 * Group row views, kept as the row's tag for reuse.
	 */
	private static class GroupHolder{
		LinearLayout groupItemLL;
		TextView imgTV;
		TextView titleTV;
		TextView descriptionTV;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the activity's child click listener would not receive
		// taps.
		return true;
	}
}
