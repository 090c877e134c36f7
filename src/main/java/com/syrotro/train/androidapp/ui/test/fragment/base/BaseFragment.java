/*
 * Fragment base whose getContext falls back to a context given through setOutContext when the
 * fragment has no hosting activity, for example before attach or after detach.
 */
package com.syrotro.train.androidapp.ui.test.fragment.base;

import android.content.Context;

/** 定义基础类，扩展Fragment接口 */
public class BaseFragment extends HandleFragment {

	private Context outContext = null;

	public Context getContext() {
		Context context = getActivity();
		if (context == null) {
			context = outContext;
		}
		return context;
	}

	public void setOutContext(Context outContext) {
		this.outContext = outContext;
	}
}
