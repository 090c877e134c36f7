/*
 * Fragment base that holds a Handler for subclasses; it is null until a subclass assigns one.
 */
package com.syrotro.train.androidapp.ui.test.fragment.base;

import android.os.Handler;
import android.support.v4.app.Fragment;

/** 持有Handler的Fragment基类 */
public class HandleFragment extends Fragment {
	protected Handler handler = null;
}
