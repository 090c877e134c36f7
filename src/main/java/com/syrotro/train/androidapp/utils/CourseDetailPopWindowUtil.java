/*
 * Builds a dropdown popup with two fixed entries, share and collect, and forwards taps to a
 * caller-supplied callback. The constructor creates the listener, the list and its adapter, then
 * obtains the PopupWindow from PopupWindowUtil. Callers register a PopupWindownItemOnClick, show
 * the window with showAsDropDown, and can mark an entry with setItemSelected.
 */
package com.syrotro.train.androidapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.findings.ActivityPopViewAdapter;
import com.syrotro.train.androidapp.ui.findings.ActivityPopViewAdapter.PopViewAdapterVO;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailPopWindowUtil {
	private Context context;
	private PopupWindowUtil popupWindowUtil;
	private PopupWindow popWindow;
	private ActivityPopViewAdapter popAdapter;
	private AdapterView.OnItemClickListener itemClick;
	private PopupWindownItemOnClick popupWindownItemOnClick;
	private List<PopViewAdapterVO> datalist;
	public CourseDetailPopWindowUtil(Context context){
		this.context = context;
		popupWindowUtil = new PopupWindowUtil(context);
		// Must run before getPopupWindow below, which receives itemClick; if called later, the
		// window would get a null listener.
		initOnItemClick();
		datalist = new ArrayList<PopViewAdapterVO>();
		datalist.add(new PopViewAdapterVO("分享", R.drawable.topic_share_img));
		datalist.add(new PopViewAdapterVO("收藏", R.drawable.detail_collection));

		popAdapter = new ActivityPopViewAdapter(context, datalist);
		
		popWindow = popupWindowUtil.getPopupWindow(popAdapter,itemClick,true);
	}
	
	public void showAsDropDown(View anchor,int xoff,int yoff){
		popWindow.showAsDropDown(anchor, xoff, yoff);
	}
	/**
	 * item的点击事件
	 */
	
	private void initOnItemClick(){
		itemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no registered callback, a tap only closes the popup. Position 0 is share
				// and position 1 is collect, matching the datalist order.
				if(popupWindownItemOnClick != null){
					popupWindownItemOnClick.itemOnClick(position);
				}
				//点击后关闭弹窗
	        	popWindow.dismiss();
			}
			
		};
	}
	
	public PopupWindownItemOnClick getPopupWindownItemOnClick() {
		return popupWindownItemOnClick;
	}
	public void setPopupWindownItemOnClick(
			PopupWindownItemOnClick popupWindownItemOnClick) {
		this.popupWindownItemOnClick = popupWindownItemOnClick;
	}

	/**
	 * Marks the entry at pos in the adapter, then notifies the adapter so the list redraws with
	 * the new selection.
	 */
	public void setItemSelected(int pos){
		popAdapter.setSelection(pos);
		popAdapter.notifyDataSetChanged();
	}
	
	public interface PopupWindownItemOnClick{
		public void itemOnClick(int pos);
	}
	

}
