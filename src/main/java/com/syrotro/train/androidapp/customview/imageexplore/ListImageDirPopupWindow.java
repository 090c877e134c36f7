/*
 * Popup with a list of ImageFloder entries. Picking one clears the previous selection, passes the
 * tapped folder to the registered listener, refreshes the list and closes the popup; without a
 * listener, a tap only closes it.
 */
package com.syrotro.train.androidapp.customview.imageexplore;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrotro.train.androidapp.R;

import java.util.List;

/**
 * 弹出相册目录列表，选中的目录通过OnImageDirSelected返回
 */
public class ListImageDirPopupWindow extends PopupWindow {

	private ListView mListDir;
	private ListImageDirPopupWindowAdapter mAdapter;
	private OnImageDirSelected mImageDirSelected;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		// The last argument, true, makes the popup focusable, so it takes input focus while shown.
		super(convertView, width, height, true);
		// A background is needed for a touch outside the window to dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		mListDir = (ListView) convertView.findViewById(R.id.image_explore_imagefloder_list);
		mAdapter = new ListImageDirPopupWindowAdapter(convertView.getContext(), datas, R.layout.image_explore_imagefloder_item);
		mListDir.setAdapter(mAdapter);
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// The listener marks the new folder selected; the last one is cleared here.
					mAdapter.getLastSelectedImageFloder().setSelected(false);
					// The cast needs the adapter's getItem to return the ImageFloder at that
					// position.
					mImageDirSelected.selected((ImageFloder) mAdapter.getItem(position));
					// Redraws the rows, so both the cleared folder and the newly selected one show
					// their state.
					mAdapter.notifyDataSetChanged();
				}
				dismiss();
			}
		});
	}

	/**
	 * Set this before the popup is shown; a null listener makes taps only dismiss.
	 */
	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}
}
