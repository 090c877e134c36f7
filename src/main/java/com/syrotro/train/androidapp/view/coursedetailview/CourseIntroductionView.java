/*
 * Stacks four sections vertically on white: feature text, arrangement, teacher introduction and
 * result pictures, each starting hidden. setViewContent shows a section only when the CourseVO has
 * data for it, and it always shows the arrangement when the data is not null. It also trims bottom
 * margins so the last visible section leaves no trailing gap. Sections are never hidden again, so
 * a later call keeps earlier sections visible.
 */
package com.syrotro.train.androidapp.view.coursedetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotro.train.androidapp.model.CoursePic;
import com.syrotro.train.androidapp.model.CourseVO;
import com.syrotro.train.androidapp.model.TeacherVO;
import com.syrotro.train.androidapp.utils.ScreenUtil;

import java.util.List;

/**
 * 课程介绍View
 * 
 *
 */
public class CourseIntroductionView extends LinearLayout {

	private TeacherIntroductionView teacherIntroductionView;

	private GainShowView gainShowView;
	
	private CourseArrangementView courseArrangementView;
	
	private CourseFeatureView courseFeaturView;

	public CourseIntroductionView(Context context,AttributeSet attr) {
		super(context,attr);
		initView(context);
	}
	
	public CourseIntroductionView(Context context) {
		super(context);
		initView(context);
	}
	

	public void initView(Context context) {

		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		
		courseFeaturView = new CourseFeatureView(context);
		// Sections are added in display order. The margin trimming in setViewContent depends on
		// this order, since it treats the pictures as last and the teachers as second to last.
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp4.bottomMargin = ScreenUtil.dpToPx(10);
		addView(courseFeaturView, lp4);
		courseFeaturView.setVisibility(View.GONE);
		
		//课程安排视图
		courseArrangementView = new CourseArrangementView(context);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp3.bottomMargin = ScreenUtil.dpToPx(10);
		addView(courseArrangementView, lp3);
		courseArrangementView.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.bottomMargin = ScreenUtil.dpToPx(10);
		//老师介绍视图
		teacherIntroductionView = new TeacherIntroductionView(context);
		
		addView(teacherIntroductionView, lp2);
		teacherIntroductionView.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		//课程介绍图片视图
		gainShowView = new GainShowView(context);
		// The picture section spaces itself with bottom padding instead of a margin, so the margin
		// trimming never touches it.
		gainShowView.setPadding(0, 0, 0, ScreenUtil.dpToPx(10));
		addView(gainShowView, lp1);
		
		gainShowView.setVisibility(View.GONE);

	}

	/**
	 * 设置内容
	 * @param data
	 */
	public void setViewContent(CourseVO data) {
		if(data != null){
			//课程图片
			List<CoursePic> listCoursePic = data.getResultsShowPicList();
			if (listCoursePic != null && listCoursePic.size() != 0) {
				gainShowView.setVisibility(View.VISIBLE);
				gainShowView.addPic(listCoursePic);
			} 
			
			//老师信息
			List<TeacherVO> teachers = data.getTeachers();
			if(teachers != null && teachers.size() != 0){
				teacherIntroductionView.setViewContent(teachers);
				teacherIntroductionView.setVisibility(View.VISIBLE);
				
				// With no pictures below it, the teacher section is the last visible one, so its
				// 10 dp bottom margin is dropped.
				if(gainShowView.getVisibility() != View.VISIBLE){
				//调整两个view的间距
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) teacherIntroductionView.getLayoutParams();
					ll.bottomMargin = 0;
					teacherIntroductionView.setLayoutParams(ll);
				}
			}
			
			// When neither teachers nor pictures are shown, the arrangement view ends the visible
			// stack, so its bottom margin is set to 0.
			if(gainShowView.getVisibility() != View.VISIBLE 
					  && teacherIntroductionView.getVisibility() != View.VISIBLE){
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) courseArrangementView.getLayoutParams();
				ll.bottomMargin = 0;
				courseArrangementView.setLayoutParams(ll);;
			}
			
			courseArrangementView.setVisibility(View.VISIBLE);
			//课程安排信息
			courseArrangementView.setCourseArrangementViewContent(data.getCoursesContent());
			courseArrangementView.setCourseArrangementViewPicGallery(data.getEnvironmentPicList());
			
			//本课特色信息
			String str = data.getFeature();
			// A null or empty feature string leaves the feature section as it was.
			if(str != null && str.length() != 0){
				courseFeaturView.setText(str);
				courseFeaturView.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
