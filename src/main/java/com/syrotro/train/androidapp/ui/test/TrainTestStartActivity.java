/*
 * Shows a test-start screen fed by a server value. openThisActivity asks
 * TrainTestStart.getData_countAssess to load data and report to a Handler. On message 1004 the
 * result goes through HandlerUtils.handleWebData, whose callback starts this activity with the
 * returned data as a string extra. onCreate reads that extra, builds a content view from it, wraps
 * the view in a SingleFragment and swaps it into the simple_fragment container with a fade. finish
 * sets a first-entry flag before closing.
 */
package com.syrotro.train.androidapp.ui.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.syrotro.smartfast.android.activity.AbstractFragmentActivity;
import com.syrotro.smartfast.android.util.ConstantUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.ReturnVO;
import com.syrotro.train.androidapp.ui.test.fragment.SingleFragment;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.ui.test.util.network.HandlerUtils;
import com.syrotro.train.androidapp.utils.TrainConstant;

import java.util.HashMap;

public class TrainTestStartActivity extends AbstractFragmentActivity {

	private Fragment instance = null;

	public static boolean isFinish = false;
	/**
	 * Extra name shared by inActivity, which writes the value, and onCreate, which reads it.
	 */
	private static final String KEY = "KEY";

	/** 在onCreate中，切换Fragment */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_fragment);

		// Builds the fragment only when the container is empty, so a fragment restored after
		// recreation is kept rather than replaced.
		if (getSupportFragmentManager().findFragmentById(R.id.simple_fragment) == null) {
			String countAssess = getIntent().getStringExtra(KEY);
			View contentView = TrainTestStart.getInstance(context, countAssess);
			changeSingleFragment(contentView);
		}
	}

	/** 切换单fragment */
	public void changeSingleFragment(View contentView) {
		instance = SingleFragment.getInstance(contentView, context);
		changeFragment(instance);
	}

	/** 切换fragment */
	private void changeFragment(Fragment instance) {

		FragmentTransaction ft = getFT();

		ft.setCustomAnimations(
				android.R.anim.fade_in,
				android.R.anim.fade_out);
		ft.replace(R.id.simple_fragment, instance);

		ft.commit();
	}

	/** 获取fragmentTransaction */
	private FragmentTransaction getFT() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		return ft;
	}

	@SuppressWarnings("unused")
	public static void openThisActivity(final Context context) {

		// Created without a Looper argument, so the handler runs on the calling thread's looper;
		// callers must be on such a thread, normally the main one.
		Handler handler = new Handler() {
			@SuppressWarnings({ "unchecked" })
			public void handleMessage(Message msg) {

				// The cast happens before the switch, so any message reaching this handler must
				// carry a HashMap or null in obj.
				HashMap<?, ?> result = (HashMap<?, ?>) msg.obj;

				// The progress dialog is closed for every message code, not only 1004.
				MsgUtil.dismissProgressDialog();

				switch (msg.what) {
				case 1004:

					callBack_countAssess(context, result, this);

					break;
				}
				super.handleMessage(msg);
			}
		};

		TrainTestStart.getData_countAssess(context, handler);

	}

	private static void inActivity(Context context, String countAssess) {

		try {
			String className = TrainTestStartActivity.class.getName();
			Class<?> clazz = Class.forName(className);
			Intent intent = new Intent(context, clazz);
			intent.putExtra(KEY, countAssess);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			LogU.eLog(e);
		}

	}

	@SuppressWarnings({ "unused", "unchecked" })
	private static void callBack_countAssess(final Context context, HashMap result, Handler handler) {

		try {

			HandlerUtils.handleWebData(context, result, handler, new HandlerUtils.HandlerCallBack() {
				@Override
				@SuppressLint("NewApi")
				public void toDo(Object webData) {

					ReturnVO returnVO = (ReturnVO) webData;

					try {
						// String.valueOf turns null data into the text "null", so onCreate
						// receives a non-null string on this path.
						inActivity(context, String.valueOf(returnVO.getData()));
					} catch (JSONException e) {
						LogU.eLog(e);
					}

				}
			});

		} catch (Exception e) {
			LogU.eLog(e);
		}

	}

	public Fragment getCurrentFragment() {
		return instance;
	}

	@Override
	public void finish() {

		// Writes the flag only while it is still false, so after the first finish it stays true.
		if (!ConstantUtil.getBoolean(TrainConstant.getIs_First_in_key(context)))
			ConstantUtil.writeBoolean(TrainConstant.getIs_First_in_key(context), true);

		super.finish();
	}

}
