/*
 * Shows a placeholder for a page with no content or one that is still loading. One layout holding
 * a picture, a text and a GIF view is inflated once. Each show method removes all children, sets
 * which of the three are visible, and adds that same layout back to fill this view.
 */
package com.syrotro.train.androidapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.TVUtils;
import com.syrotro.smartfast.android.views.GifMovieView;
import com.syrotro.train.androidapp.R;

/**
 * 描述：GIF布局，用于无内容提示
 * 
 */
public class EmptyView extends LinearLayout {

	private Context context;
	/**
	 * The message given at construction; showNoDataView uses it and falls back to the default text
	 * when it is null.
	 */
	private String message;
	View mainView;

	// 所有相关内容缺失页面
	ImageView nodataPic;

	// 文案描述
	TextView textView;
	GifMovieView gifMovieView;

	/**
	 * The layout is inflated without a parent so each show method can add it to this view. The
	 * view starts in the text-plus-GIF state with the message, or the default text when it is null.
	 */
	public EmptyView(Context context, String message) {
		super(context);
		this.context = context;
		this.message = message;
		// 初始化页面
		mainView = LayoutInflater.from(this.context).inflate(
				R.layout.train_course_detail_page_empty, null);
		nodataPic = (ImageView) mainView
				.findViewById(R.id.train_course_detail_page_nodata_pic);
		textView = (TextView) mainView
				.findViewById(R.id.train_course_detail_page_nodata_desc);
		gifMovieView=(GifMovieView)mainView.findViewById(R.id.gif);
		showGifViewAndText(message != null ? message : "暂时没有相关内容~");
	}

	/**
	 * 显示"所有相关内容缺失"页面
	 */
	public void showNoDataView() {
		// The same mainView is added each time, and a view can have only one parent, so all
		// children are removed before it is added again.
		removeAllViews();
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		nodataPic.setImageResource(R.drawable.tips_no_recommend);
		nodataPic.setVisibility(View.VISIBLE);
		TVUtils.setValue(textView, message != null ? message : "暂时没有相关内容~");
		textView.setVisibility(View.VISIBLE);
		// Clearing the movie and hiding the GIF view leaves only the static picture and the text.
		gifMovieView.setMovie(null);
		gifMovieView.setVisibility(View.GONE);
		addView(mainView, params);
	}

	/**
	 * 显示"所有加载数据页面"
	 */
	public void showGifView() {
		removeAllViews();
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		nodataPic.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		// Loading state: the picture and text are hidden and only the GIF plays.
		gifMovieView.setMovieResource(R.drawable.gif);
		gifMovieView.setVisibility(View.VISIBLE);
		addView(mainView, params);
	}
	/**
	 * 显示提示文字及GIF
	 */
	public void showGifViewAndText(String Text) {
		removeAllViews();
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		nodataPic.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		textView.setText(Text);
		// Here the tips drawable is played through the GIF view while the picture view stays
		// hidden.
		gifMovieView.setMovieResource(R.drawable.tips_no_recommend);
		gifMovieView.setVisibility(View.VISIBLE);
		addView(mainView, params);
	}
	/**
	 * Lets callers change the text directly; a later showNoDataView or showGifViewAndText call
	 * overwrites it.
	 */
	public TextView getTextView(){
		return textView;
	}

}
