package com.syrotro.train.androidapp.musicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.train.androidapp.R;

/**
 * Mini player bar under the audio lists: picture, name and the start/pause button of the piece
 * now playing. The screen fills it through the getters.
 */
public class MyMusicPlayerViewForList extends LinearLayout {
	ImageView iv_pic;
	TextView tv_name;
	ImageView btn_startOrPause;

	public MyMusicPlayerViewForList(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.musicplayerview_forlist, this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_startOrPause = (ImageView) findViewById(R.id.btn_startOrPause);
	}

	public ImageView getPicImageView() {
		return iv_pic;
	}

	public TextView getNameTextView() {
		return tv_name;
	}

	public ImageView getStartOrPauseMusicButton() {
		return btn_startOrPause;
	}
}
