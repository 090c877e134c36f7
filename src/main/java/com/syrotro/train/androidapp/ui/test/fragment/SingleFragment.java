package com.syrotro.train.androidapp.ui.test.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrotro.train.androidapp.ui.test.fragment.base.BaseFragment;

/** 显示一个已建好的View的Fragment */
public class SingleFragment extends BaseFragment {
	private View contentView = null;

	/**
	 * The instance is retained, so after a configuration change the fragment manager restores it
	 * with the same view.
	 */
	public static Fragment getInstance(View contentView, Context context) {
		SingleFragment instance = new SingleFragment();
		instance.contentView = contentView;
		instance.setOutContext(context);
		instance.setRetainInstance(true);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is still in the container of the destroyed activity after a restore.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}
}
