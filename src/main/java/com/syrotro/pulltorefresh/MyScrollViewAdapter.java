package com.syrotro.pulltorefresh;

import android.view.View;

/**
 * MyLinearLayoutForListView的适配器：getView建立一行，setViewContent填入数据
 */
public interface MyScrollViewAdapter {

	Object getItem(int position);

	long getItemId(int position);

	View getView(int position);

	void setViewContent(View view, Object data);
}
