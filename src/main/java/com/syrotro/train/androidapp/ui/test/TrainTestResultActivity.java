/*
 * Hosts the test result view in a single fragment. openThisActivity passes the score, report and
 * test type id as intent extras. onCreate reads them, builds TrainTestResult and places it in
 * R.id.simple_fragment through SingleFragment with a fade. finish() also calls TrainApplication's
 * finishTemp_activitys, while finishNoExit() closes only this activity.
 */
package com.syrotro.train.androidapp.ui.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syrotro.smartfast.android.activity.AbstractFragmentActivity;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.ui.test.fragment.SingleFragment;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;

public class TrainTestResultActivity extends AbstractFragmentActivity {
	private static final String KEY = "KEY";
	private static final String REPORT_KEY = "REPORT_KEY";
	private static final String TESTTYPE_ID_KEY = "TESTTYPE_ID_KEY";
	private Fragment instance = null;
	private String report = null;
	private String testTypeId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_fragment);
		 // The view is built only when the container is empty, so a recreated activity keeps the
		 // fragment the manager restored instead of stacking a second one.
		 if (getSupportFragmentManager().findFragmentById(R.id.simple_fragment) == null) {
			 // A missing score extra defaults to 0, which lands in TrainTestResult's play-again
			 // branch for totals of 70 or less.
			 int total = getIntent().getIntExtra(KEY,0);
			 report = getIntent().getStringExtra(REPORT_KEY);
			 testTypeId = getIntent().getStringExtra(TESTTYPE_ID_KEY);
			 View contentView = TrainTestResult.getInstance(context,total,report,testTypeId);
			 changeSingleFragment(contentView);
		 }
	}
	/**
	 * 加入单Fragment
	 */
	public void changeSingleFragment(View v){
		instance = SingleFragment.getInstance(v,context);
		changeFragment(instance);
	}
	
	/**
	 * 执行更改
	 */
	private void changeFragment(Fragment instance){
		FragmentTransaction ft = getFT();
		// The animations are set before replace so that they apply to that replace.
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.simple_fragment, instance);
		ft.commit();
	}
	private FragmentTransaction getFT(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		return ft;
	}
	
	public static void openThisActivity(Context context,int total,String report,String testTypeId){
		 try {
			String className = TrainTestResultActivity.class.getName();
			Class clazz = Class.forName(className);
			Intent intent = new Intent(context,clazz);
			intent.putExtra(KEY, total);
			intent.putExtra(REPORT_KEY, report);
			intent.putExtra(TESTTYPE_ID_KEY, testTypeId);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			LogU.eLog(e);
		}
	}
	
	public Fragment getCurrentFragment(){
		return instance;
	}
	@Override
	public void finish() {
		super.finish();
		// Runs after this activity's own finish, closing whatever TrainApplication tracks as
		// temporary activities.
		TrainApplication.getInstance().finishTemp_activitys();
	}
	public void finishNoExit() {
		super.finish();
	}
	
}
