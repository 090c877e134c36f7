/*
 * Shows the audio list screen, where two separate choices decide what list appears. The top toggle
 * sets `ResType`: 1 for the left button (stories) and 2 for the right (children's songs). Four tab
 * buttons set `ListViewResType`: 1 recommend, 2 hot rank, 3 history, 4 collection. Every change of
 * either choice builds a new `RecommendOrHotrankListView` from both values and swaps it into
 * `layout_list`. `initMusicPlayer` registers this activity as the static `MyMusicPlayer` callback,
 * so `MusicPlaying` can fill the mini-player bar, and `onDestroy` drops that registration again.
 */
package com.syrotro.train.androidapp.ui.findings.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.common.view.topview.TopViewFindings;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.musicplayer.MusicService;
import com.syrotro.train.androidapp.musicplayer.MyMusicPlayer;
import com.syrotro.train.androidapp.musicplayer.MyMusicPlayerViewForList;
import com.syrotro.train.androidapp.ui.mine.MineMain;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

public class AudioResourceAcitivity extends Activity implements View.OnClickListener,MyMusicPlayer.MusicPlayInterface{
	private Context context;
	private Intent startServiceIntenr;
	private TopViewFindings topview;
	// 列表分类按钮
	private TextView btn_recommend, btn_hotrank,btn_history,btn_collection;
	private View recommendline,hotline,historyline,collectionline;
	private LinearLayout layout_list;
	private ImageView btn_startOrPause;
	private MyMusicPlayerViewForList ListPlayer;
	
	/**
	 * Resource kind passed to every new list view; `TopViewMiddleShow` treats 1 as the left button
	 * and any other value as the right.
	 */
	private int ResType;
	private RecommendOrHotrankListView listviewlayout;  
	/**
	 * Assigned only in `initMusicPlayer`; `onClick` and `MusicPlaying` read it, so they depend on
	 * that method having run in `onCreate`.
	 */
	MyMusicPlayer player;
	TrainPictureDownLoader loader;
	public int getListViewResType() {
		return ListViewResType;
	}

	public void setListViewResType(int listViewResType) {
		ListViewResType = listViewResType;
	}

	/**
	 * Current tab, 1 to 4, using the same numbering as the cases in `showLine`.
	 */
	private int ListViewResType;
	
	/* Handler,收到消息1时刷新列表 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addViewToListLayout(ListViewResType);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findings_audioresourcelist_acitivity);
		// Must be set before `initViews`, because `addViewToListLayout` passes `context` to the
		// list view it builds there.
		context = this;
		initViews();
		initMusicPlayer();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static callback only if it still points at this instance, so a newer screen
		// that registered itself stays hooked.
		if (MyMusicPlayer.MyMusicInterface == this) {
			MyMusicPlayer.setInterfact(null);
		}
		super.onDestroy();
	}


	/* 初始化控件 */
	@SuppressLint("NewApi")
	private void initViews() {
		//初始化顶部显示的资源类型  1:故事 2:儿歌
		ResType = 1;
		recommendline  = findViewById(R.id.Recommendline);
		hotline        = findViewById(R.id.Hotline);
		historyline    = findViewById(R.id.Historyline);
		collectionline = findViewById(R.id.Collectionline);
		topview = (TopViewFindings) findViewById(R.id.top_view);
		btn_hotrank = (TextView) findViewById(R.id.btn_hotrank);
		btn_recommend = (TextView) findViewById(R.id.btn_recommend);
		btn_hotrank.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_history = (TextView) findViewById(R.id.btn_history);
		btn_history.setOnClickListener(this);
		btn_collection = (TextView) findViewById(R.id.btn_collection);
		btn_collection.setOnClickListener(this);
		layout_list = (LinearLayout) findViewById(R.id.layout_List);
		topview.getLeftButton().setOnClickListener(this);
		topview.getMiddleLeftButton().setText("故事");
		topview.getMiddleRightButton().setText("儿歌");
		topview.getMiddleLeftButton().setOnClickListener(this);
		topview.getMiddleRightButton().setOnClickListener(this);
		// `setBackground` needs API 16, which is why the method suppresses the NewApi lint check.
		topview.getRightButton().setBackground(getResources().getDrawable(R.drawable.icon_msg_nil));
		topview.getRightButton().setOnClickListener(this);
		TopViewMiddleShow(ResType);
		//默认选中热门排行
		setListViewResType(2);
		showLine(getListViewResType());
		addViewToListLayout(getListViewResType());
	}

	/* 中间TopView按钮按到什么资源 状态改变 */
	@SuppressLint("NewApi")
	private void TopViewMiddleShow(int ResType) {
		// The chosen side gets red text and its rounded background; the other side becomes
		// transparent with white text.
		if(ResType==1){
			topview.getMiddleLeftButton().setBackground(getResources().getDrawable(R.drawable.shape_topview_findings_bg_left));
			topview.getMiddleLeftButton().setTextColor(getResources().getColor(R.color.train_sub_red));
			topview.getMiddleRightButton().setBackgroundColor(getResources().getColor(R.color.transparent));
			topview.getMiddleRightButton().setTextColor(getResources().getColor(R.color.white));
		}else{
			topview.getMiddleLeftButton().setBackgroundColor(getResources().getColor(R.color.transparent));
			topview.getMiddleLeftButton().setTextColor(getResources().getColor(R.color.white));
			topview.getMiddleRightButton().setBackground(getResources().getDrawable(R.drawable.shape_topview_findings_bg_right));
			topview.getMiddleRightButton().setTextColor(getResources().getColor(R.color.train_sub_red));
		}
	}
	
	/*始终保存一条线 注意
	 * */
	private void showLine(int type) {
		// Exactly one tab gets red text and a visible underline, and the other three turn black
		// and `INVISIBLE`, so they still take up space and the tab row does not shift. A value
		// outside 1–4 changes nothing.
		switch (type) {
		case 1:
			btn_recommend.setTextColor(getResources().getColor(R.color.text_color_red));		
			btn_hotrank.setTextColor(getResources().getColor(R.color.text_color_black));
			btn_history.setTextColor(getResources().getColor(R.color.text_color_black));
			btn_collection.setTextColor(getResources().getColor(R.color.text_color_black));
			collectionline.setVisibility(View.INVISIBLE);
			recommendline.setVisibility(View.VISIBLE);
			hotline.setVisibility(View.INVISIBLE);
			historyline.setVisibility(View.INVISIBLE);
			break;
			
		  case 2:
			btn_recommend.setTextColor(getResources().getColor(R.color.text_color_black));		
			btn_hotrank.setTextColor(getResources().getColor(R.color.text_color_red));
			btn_history.setTextColor(getResources().getColor(R.color.text_color_black));
			btn_collection.setTextColor(getResources().getColor(R.color.text_color_black));
			collectionline.setVisibility(View.INVISIBLE);
			recommendline.setVisibility(View.INVISIBLE);
			hotline.setVisibility(View.VISIBLE);
			historyline.setVisibility(View.INVISIBLE);
			break;
			
		  case 3:
			btn_recommend.setTextColor(getResources().getColor(R.color.text_color_black));		
			btn_hotrank.setTextColor(getResources().getColor(R.color.text_color_black));
			btn_history.setTextColor(getResources().getColor(R.color.text_color_red));
			btn_collection.setTextColor(getResources().getColor(R.color.text_color_black));
			collectionline.setVisibility(View.INVISIBLE);
			recommendline.setVisibility(View.INVISIBLE);
			hotline.setVisibility(View.INVISIBLE);
			historyline.setVisibility(View.VISIBLE);
			break;
			
		  case 4:
			  	btn_recommend.setTextColor(getResources().getColor(R.color.text_color_black));		
				btn_hotrank.setTextColor(getResources().getColor(R.color.text_color_black));
				btn_history.setTextColor(getResources().getColor(R.color.text_color_black));
				btn_collection.setTextColor(getResources().getColor(R.color.text_color_red));
				collectionline.setVisibility(View.VISIBLE);
				recommendline.setVisibility(View.INVISIBLE);
				hotline.setVisibility(View.INVISIBLE);
				historyline.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	
	}

	
	@Override
	public void onClick(View v) {
		// Tab clicks change the tab and refresh both the highlight and the list. Toggle clicks
		// keep the tab and rebuild the list with the new kind: on hot rank, pressing
		// `middle_right` builds a list view for (2, 2).
		switch (v.getId()) {
		case R.id.btn_recommend:
			setListViewResType(1);
			showLine(getListViewResType());
			addViewToListLayout(getListViewResType());
			break;
			
		case R.id.btn_hotrank:
			setListViewResType(2);
			showLine(getListViewResType());
			addViewToListLayout(getListViewResType());
			break;
			
		case R.id.btn_collection:
			setListViewResType(4);
			showLine(getListViewResType());
			addViewToListLayout(getListViewResType());
			break;
			
		case R.id.btn_history:
			setListViewResType(3);
			showLine(getListViewResType());
			addViewToListLayout(getListViewResType());
			break;
			
		// This listener is attached in `initMusicPlayer`, after the mini-player's button has been
		// looked up.
		case R.id.btn_startOrPause:
			player.ChangePlayState(btn_startOrPause);
			break;

		case R.id.top_leftbutton:
			finish();
			break;
			
		case R.id.middle_left:
			ResType=1;
			TopViewMiddleShow(ResType);
			addViewToListLayout(getListViewResType());
			break;
			
		case R.id.middle_right:
			ResType=2;
			TopViewMiddleShow(ResType);
			addViewToListLayout(getListViewResType());
			break;	
			
		case R.id.top_rightbutton:
			MineMain.openMyMessage(context);
			break;
		}

	}
	
	/* 切换显示的ListView */
		private void addViewToListLayout(int ListViewResType) {
			// A fresh list view is built on every call, and `removeAllViews` drops the old one, so
			// `layout_list` only ever holds one child.
			listviewlayout = new RecommendOrHotrankListView(context,ListViewResType,ResType);
			// 填满父布局
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout_list.removeAllViews();
			layout_list.addView(listviewlayout.getView(), lp);
		}
		
		
	private void initMusicPlayer(){
		loader = new TrainPictureDownLoader(this);
		ListPlayer = (MyMusicPlayerViewForList) findViewById(R.id.musicplayerforlist);
		btn_startOrPause = ListPlayer.getStartOrPauseMusicButton();
		btn_startOrPause.setOnClickListener(this);
		// Registers the callback before checking play state, so a track that starts later still
		// reaches `MusicPlaying`.
		MyMusicPlayer.setInterfact(this);
		player =  MusicService.getPlayer(this);
		
		// If a track is already playing, the bar is filled at once; otherwise it stays `GONE`
		// until the first `MusicPlaying` callback.
		if(player.isPlayingMusic()){
			AudioResouresVO NowPlayingVO = player.getNowPlayingMusicVO();
			ListPlayer.setVisibility(View.VISIBLE);
			ListPlayer.getNameTextView().setText(NowPlayingVO.getResoureName());
			loader.getHeadPicDownLoad(ListPlayer.getPicImageView(),
					NowPlayingVO.getLogoPicId(),loader.default_pic_id,loader.error_pic_id);
		}else{
			ListPlayer.setVisibility(View.GONE);
		}
	}


	@Override
	public void MusicPlaying() {
		ListPlayer.setVisibility(View.VISIBLE);
		AudioResouresVO NowPlayingVO = player.getNowPlayingMusicVO();
		ListPlayer.getNameTextView().setText(NowPlayingVO.getResoureName());
		loader.getHeadPicDownLoad(ListPlayer.getPicImageView(),
				NowPlayingVO.getLogoPicId(),loader.default_pic_id,loader.error_pic_id);
	}

}
