/*
 * Shows the course feature text in a collapsible text view limited to five lines by default;
 * setText replaces its content.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.R;

public class CourseFeatureView extends LinearLayout {

	private SpreadTextView spreadTextView;
	
	public CourseFeatureView(Context context) {
		super(context);
		
		initView(context);
	}
	
	public CourseFeatureView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the layout into this view and finds the text view that setText writes to, so it
	 * must run before setText.
	 */
	public void initView(Context context){
		LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.course_feature_view_layout, this);
		
		spreadTextView = (SpreadTextView) ll.findViewById(R.id.spread_text);
		spreadTextView.setDefaultLines(5);
	}
	
	/**
	 * 设置text内容
	 * @param text 文本内容
	 * 
	 */
	public void setText(String text){
		spreadTextView.setText(text);
	}
}
