/*
 * Builds and configures a title bar inflated from top_title_layout: addTitleBarView inflates it,
 * sets the title and appends it to a container, and the other methods look up its titletext,
 * leftbutton and rightbutton views by id to set text, visibility and click handlers. Lookups go
 * through findViewById, so they find the first matching view under the given container or
 * activity, and the title bar must be added before they are called.
 */
package com.syrotro.train.androidapp.ui.test.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;
import com.syrotro.utils.TVUtils;

/**
 * 标题栏工具类
 */
public class TitleBarUtils
{

	public static final String TEST_START_TITLE = "兴趣探索";
	/*添加标题栏*/
	public static void addTitleBarView(final ViewGroup topView,String title,final Context context){
		// This overload shows both side buttons.
		addTitleBarView(topView,title,context,true,true);
	}
	/*添加标题栏*/
	public static void addTitleBarView(final ViewGroup topView,String title,final Context context, boolean isShowLeftBtn, boolean isShowRightBtn){
		ViewGroup titleView = (ViewGroup)LayoutInflaterUtils.getLayoutView(context, R.layout.top_title_layout);
		
		// Setting the title on titleView rather than topView targets this bar even if topView
		// already holds another.
		setCenderText(titleView,title);
		
		topView.addView(titleView);
		// INVISIBLE keeps the button's space so the title stays in place; unlike the title, this
		// lookup searches all of topView.
		if(!isShowLeftBtn){
			TextView btn = (TextView)topView.findViewById(R.id.leftbutton);
			btn.setVisibility(View.INVISIBLE);
		}
		if(!isShowRightBtn){
			TextView rightbtn = (TextView)topView.findViewById(R.id.rightbutton);
			rightbtn.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public static final String TEST_TYPE_TITLE = "兴趣类型";
	/**
	 * 设置右边按钮点击事件
	 * @param topView
	 * @param listener
	 */
	public static void setRightBtnOnClick(ViewGroup topView,View.OnClickListener listener){
		TextView btn = (TextView)topView.findViewById(R.id.rightbutton);
		// Makes the button visible again even if addTitleBarView hid it.
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
	}
	/**
	 * 设置左侧按钮点击事件
	 * @param topView
	 * @param listener
	 */
	public static void setLeftBtnOnClick(ViewGroup topView,View.OnClickListener listener){
		TextView btn = (TextView)topView.findViewById(R.id.leftbutton);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * 点击缺省关闭当前页面
	 * @param topView
	 */
	public static void setLeftBtnOnClickFinish(final ViewGroup topView){
		TextView btn = (TextView)topView.findViewById(R.id.leftbutton);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Requires topView's context to be an Activity, else the cast throws
				// ClassCastException on click.
				Activity activity = (Activity)topView.getContext();
				activity.finish();
			}
		});
	}
	

	/**
	 * 设置左侧按钮点击事件处理
	 * @param activity
	 * @param listener
	 */
	public static void setLeftBtnOnClick(Activity activity,View.OnClickListener listener){
		// Searches the activity's whole view hierarchy rather than a given container.
		TextView btn = (TextView)activity.findViewById(R.id.leftbutton);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
	}
	
	/**
	 * 
	 * @param activity
	 * @param title
	 */
	public static void setCenderText(Activity activity,String title){
		TextView titleTextView =  (TextView)activity.findViewById(R.id.titletext);
		TVUtils.setValue(titleTextView, title);
	}
	
	public static void setCenderText(ViewGroup topView,String title){
		TextView titleTextView =  (TextView)topView.findViewById(R.id.titletext);
		TVUtils.setValue(titleTextView, title);
	}
	
	/**
	 * 设置标题栏名称
	 * @param topView
	 * @param str_res
	 */
	public static void setCenderText(ViewGroup topView,int str_res)
	{
		TextView tv = (TextView)topView.findViewById(R.id.titletext);
		TVUtils.setValue(tv, str_res);
		// Unlike the string overloads, this one also passes the text view to TVUtils.convertSize.
		TVUtils.convertSize(tv, tv.getContext());
	}
	
	/**
	 * 隐藏左侧按钮
	 * @param topView
	 */
	public static void hideLeftBtn(ViewGroup topView)
	{
		// Hidden with INVISIBLE, so setLeftBtnOnClick can make it visible again.
		topView.findViewById(R.id.leftbutton).setVisibility(View.INVISIBLE);
	}
}
