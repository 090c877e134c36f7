/*
 * Shows recommended courses for one course type and age in a MyListScrollView under a top bar with
 * a back button. openThisActivity packs age, type id and type code into the intent; onCreate reads
 * them back, builds the views and asks the list to load. Those three steps must run in that order,
 * because the load needs both the extras and the list view.
 */
package com.syrotro.train.androidapp.ui.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainBaseActivity;
import com.syrotro.train.androidapp.view.MyListScrollView;

public class RecommendCourseListActivity extends TrainBaseActivity implements View.OnClickListener{
	TopView topView;
	MyListScrollView courseListView;
	
	String typeId;
	String typeCode;
	String age;
	
	/**
	 * Extra keys shared by openThisActivity and getIntentData; both sides must use the same
	 * constants.
	 */
	private static final String TYPE_ID = "type_id";
	private static final String TYPE_CODE = "type_code";
	private static final String AGE = "age";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_recommend_course_list_layout);
		getIntentData();
		initViews();
		getTypeCourseList();
	}
	
	private void getIntentData() {
		typeId = getIntent().getStringExtra(TYPE_ID);
		typeCode = getIntent().getStringExtra(TYPE_CODE);
		age = getIntent().getStringExtra(AGE);
	}

	private void initViews() {
		topView = (TopView)findViewById(R.id.top_view);
		topView.getMidView().setText("推荐课程");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		courseListView = (MyListScrollView) findViewById(R.id.course_listview);
	}

	private void getTypeCourseList() {
		// age arrives as a string and is parsed here, so a missing or non-numeric age extra makes
		// Double.valueOf throw during onCreate.
		courseListView.getTypeCourseList(typeId, typeCode, Double.valueOf(age));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			finish();
			break;
		default:
			break;
		}
	}
	
	public static void openThisActivity(Context context, String age, String typeId, String testCodeId) {
		Intent intent = new Intent(context, RecommendCourseListActivity.class);
		intent.putExtra(TYPE_ID, typeId);
		// The testCodeId argument is stored under TYPE_CODE and read back as typeCode.
		intent.putExtra(TYPE_CODE, testCodeId);
		intent.putExtra(AGE, age);
		context.startActivity(intent);
	}
	
}
