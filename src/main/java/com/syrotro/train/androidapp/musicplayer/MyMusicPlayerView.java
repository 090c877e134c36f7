/*
 * Builds the player control bar by inflating the player layout into itself and looking up the
 * progress bar, the play/pause, previous, next and mode buttons, and the total-time label. It
 * handles no clicks itself; MyMusicPlayer.initMusicPlayerView reads these views through the
 * getters and attaches its listeners.
 */
package com.syrotro.train.androidapp.musicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

public class MyMusicPlayerView extends LinearLayout {
	LinearLayout root;
	NumberProgressBar seekbar;// 进度条
	ImageView btn_startOrPause,btn_previous,btn_next,btn_mode;// 播放按钮
	ImageView mode;//播放模式（列表播放/单曲循环）
	TextView showtime;//时间
	public MyMusicPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		// Inflating with this as the parent attaches the layout to this view and returns this, so
		// root is the view itself.
		root = (LinearLayout) View.inflate(context, R.layout.musicplayer_layout,
				this);
		seekbar = (NumberProgressBar) root.findViewById(R.id.sb_resource);
		btn_startOrPause = (ImageView) root.findViewById(R.id.musicplayer_StartOrPause);
		btn_previous = (ImageView) root.findViewById(R.id.musicplayer_Previous);
		btn_next = (ImageView) root.findViewById(R.id.musicplayer_Next);
		btn_mode = (ImageView) root.findViewById(R.id.musicplayer_changeMode);
		showtime= (TextView) root.findViewById(R.id.tv_showtime);
	}
	public ImageView getStartOrPause() {
		return btn_startOrPause;
	}
	public ImageView getPrevious() {
		return btn_previous;
	}
	public ImageView getNext() {
		return btn_next;
	}
	public ImageView getMode() {
		return btn_mode;
	}
	public NumberProgressBar getSeekBar() {
		return seekbar;
	}
	public TextView getShowtime() {
		return showtime;
	}
}
