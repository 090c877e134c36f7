/*
 * Shows a bar of three filter tabs, each a layout holding a label, and lets the owner wire, label
 * and highlight them. In both setTableOnClick and setTableSelected, index 0 is the course type
 * tab, 1 the age tab and 2 the sort-order tab. The labels' selected state drives their highlighted
 * look, and the age tab can be removed together with a spacer view.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

/**
 * 
 * 功能：课程类型条目（年龄段、课程类型、排序方式）
 * 
 * 及切换的View
 * 
 */

public class CourseKindsBarView extends LinearLayout implements View.OnClickListener {

	private LinearLayout courseItemLayout;
	private TextView courseAgeTv;
	private LinearLayout courseAgeLayout;
	private TextView courseItemTv;
	private LinearLayout courseOrderLayout;
	private TextView courseOrderTv;
	private Context context;
	LinearLayout root;

	public CourseKindsBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CourseKindsBarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		root = (LinearLayout) View.inflate(context,
				R.layout.course_kinds_bar_layout, this);

		courseItemLayout = (LinearLayout) root
				.findViewById(R.id.course_kinds_item);
		courseAgeTv = (TextView) root.findViewById(R.id.course_kinds_age_name);
		courseAgeLayout = (LinearLayout) root
				.findViewById(R.id.course_kinds_age);

		courseItemTv = (TextView) root.findViewById(R.id.course_kinds_item_name);
		courseOrderLayout = (LinearLayout) root
				.findViewById(R.id.course_kinds_order);

		courseOrderTv = (TextView) root
				.findViewById(R.id.course_kinds_order_name);
	}

	/**
	 * Attaches the owner's listener to the tab layout at index i; any index other than 0, 1 or 2
	 * is ignored and no listener changes.
	 */
	public void setTableOnClick(OnClickListener onClick, int i) {
		if (i == 0) {
			courseItemLayout.setOnClickListener(onClick);
		} else if (i == 1) {
			courseAgeLayout.setOnClickListener(onClick);
		} else if (i == 2) {
			courseOrderLayout.setOnClickListener(onClick);
		}
	}

	/*
	 * 状态：默认 高亮
	 */
	public void setTableSelected(int i) {

		// Exactly one label is marked selected for 0, 1 or 2; any other index, such as -1, clears
		// all three so no tab is highlighted.
		if (i == 0) {
			courseItemTv.setSelected(true);
			courseAgeTv.setSelected(false);
			courseOrderTv.setSelected(false);
		} else if (i == 1) {
			courseItemTv.setSelected(false);
			courseAgeTv.setSelected(true);
			courseOrderTv.setSelected(false);
		} else if (i == 2) {
			courseItemTv.setSelected(false);
			courseAgeTv.setSelected(false);
			courseOrderTv.setSelected(true);
		} else {
			courseItemTv.setSelected(false);
			courseAgeTv.setSelected(false);
			courseOrderTv.setSelected(false);
		}
	}

	public void setCourseTypeName(String kindsName) {
		courseItemTv.setText(kindsName);
	}

	public void setAge(String kindsName) {
		courseAgeTv.setText(kindsName);
	}

	public void setOrderType(String kindsName) {
		courseOrderTv.setText(kindsName);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 隐藏年龄段选择控件
	 */
	public void setAgetTableGone() {
		// The view with id spaceView is hidden as well, so no gap is left where the age tab was.
		courseAgeLayout.setVisibility(View.GONE);
		root.findViewById(R.id.spaceView).setVisibility(View.GONE);
	}
	
}
