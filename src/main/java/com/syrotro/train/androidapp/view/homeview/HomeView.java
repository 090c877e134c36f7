/*
 * Builds the home screen: a top bar whose right button opens course search, and a scrolling list
 * headed by an ad block, a course-category block and a section title. Pulling to refresh reloads
 * the category list and the ads. Only the single-argument constructor also loads the
 * recommendation list.
 */
package com.syrotro.train.androidapp.view.homeview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.CourseSearchActivity;
import com.syrotro.train.androidapp.utils.ScreenUtil;
import com.syrotro.train.androidapp.utils.TrainUmengUtils;
import com.syrotro.train.androidapp.view.MyListScrollView;

public class HomeView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private TopView topView;
	private TextView leftView;
	private TextView midView;
	private TextView rightView;
	private AdView adView;// 广告组件
	private CourseKindsView courseKindsView;// 课程分类组件
	private MyListScrollView scrollView;
	private MyListScrollView.RefreshListener refreshListener;

	public HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeView(Context context) {
		super(context);
		initView(context);
		scrollView.getGuestYourLikeList();

	}

	private void initView(Context context) {
		this.context = context;
		LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.home_view_layout, this);
		topView = (TopView) layout.findViewById(R.id.top_view);
		leftView = topView.getLeftView();
		leftView.setVisibility(View.INVISIBLE);
		midView = topView.getMidView();
		midView.setText(R.string.first_item);
		rightView = topView.getRightView();
		rightView.setTextSize(12);
		rightView.setBackgroundResource(R.drawable.search_bt);
		rightView.setOnClickListener(this);

		scrollView = (MyListScrollView) layout.findViewById(R.id.home_scrollview);
		// refreshListener is still null here; intRefreshListener sets the real one below, once
		// adView and courseKindsView exist for it to call.
		scrollView.setRefreshListener(refreshListener);

		adView = new AdView(context);
		// Headers appear in the order added: ads, categories, then the title text.
		scrollView.addHeaderView(adView);

		courseKindsView = new CourseKindsView(context);
		scrollView.addHeaderView(courseKindsView);

		intRefreshListener();

		TextView v = new TextView(context);
		v.setText("猜你喜欢");
		v.setBackgroundResource(R.drawable.under_line_bg);
		v.setPadding(ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(8));
		v.setTextSize(20);
		// Opaque ARGB colour.
		v.setTextColor(0xff4dd0c8);
		scrollView.addHeaderView(v);
	}

	private void intRefreshListener() {
		refreshListener = new MyListScrollView.RefreshListener() {

			@Override
			public void onRefresh() {
				courseKindsView.getCourseTypeList();
				adView.getAdList();
			}
		};
		scrollView.setRefreshListener(refreshListener);

	}

	@Override
	public void onClick(View v) {
		// Opens CourseSearchActivity and records the search event through TrainUmengUtils; clicks
		// on other views are ignored.
		if (v.equals(rightView)) {
			Intent in = new Intent();
			in.setClass(context, CourseSearchActivity.class);
			context.startActivity(in);
			TrainUmengUtils.onEvent(context, "HomePage_Search");
			return;
		}

	}

	private String getResString(int resId) {
		return context.getResources().getString(resId);
	}
}
