/*
 * Builds a list popup: the caller supplies the adapter and item-click listener and gets back a
 * configured PopupWindow that is not yet shown.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrotro.train.androidapp.R;

public class PopupWindowUtil {
	Context context;
	public PopupWindowUtil(Context context) {
		super();
		this.context = context;
	}

	private PopupWindow popupWindow;
	/**
	 * isRight picks the right-aligned background. Each call builds a new window and overwrites the
	 * stored one.
	 */
	public PopupWindow getPopupWindow(BaseAdapter adapter,final AdapterView.OnItemClickListener itemClick,final boolean isRight) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.orderby_dialog, null);
		if (isRight) {
			layout.setBackgroundResource(R.drawable.popup_dialog_right_bg);
		}else {
			layout.setBackgroundResource(R.drawable.popup_dialog_bg);
		}
		ListView listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(context);
		
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play_progress_thumb));
		
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Making the popup outside-touchable and focusable lets a tap outside it, or the back key,
		// close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		listView.setOnItemClickListener(itemClick);
		return popupWindow;
	}
}
