/*
 * Plays one track from a list of audio resources passed in by the launching intent, and shows that
 * track's name, sharer, picture and its play, praise and collect counts. onCreate reads the intent
 * (URL list, start position, resource type and a JSON array of resource records), fills the views,
 * hands the list to the player obtained from MusicService, posts a notification with play/pause,
 * next and previous buttons, and reports one play. Praise and collect clicks send requests whose
 * replies come back to a Handler, which flips the local flag and count only on status code 0. A
 * "ChangeMusic" broadcast, registered while the activity is started, moves position to the new
 * track and refreshes the views.
 */
package com.syrotro.train.androidapp.ui.findings.music;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.smartfast.android.util.StringUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.bc.trainbcmanager.TrainBCManager;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.musicplayer.MusicService;
import com.syrotro.train.androidapp.musicplayer.MyMusicPlayer;
import com.syrotro.train.androidapp.musicplayer.MyMusicPlayerView;
import com.syrotro.train.androidapp.ui.findings.musicview.MySeekBar;
import com.syrotro.train.androidapp.ui.login.LoginActivity;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;
import com.syrotro.train.androidapp.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayAudioResourceAcitivity extends Activity implements View.OnClickListener{

	/**
	 * Kept so the Handler's anonymous subclass can show toasts with this activity as the context.
	 */
	private Context context = this;
	
	public static final String ACTIVITYTAG = "MusicPlayerActivity";

	private ArrayList<String> urlList;
	
	/**
	 * Values passed as the what code with each request, so the Handler can tell the replies apart;
	 * the Handler has no case for ADDPLAYCOUNT, so the play-count reply changes nothing here.
	 */
	private static final int ADDPLAYCOUNT = 17;
	private static final int SENDPRAISECOUNT = 18;
	private static final int SENDCOLLECTIONCOUNT = 20;
	private static final int CHANGESTATION = 19;
	
	/**
	 * Records parsed from the intent's JSON; position indexes both this list and urlList, because
	 * initMusicPlayer plays urlList.get(position) for the record at the same index.
	 */
	private List<AudioResouresVO> AudioResourceVO;



	MySeekBar sb_audioresource;
	TextView tv_showtime;
	
	/**
	 * 上一首，下一首，开始，模式
	 */
	ImageView btn_Previous,btn_Next,btn_StartOrPause,btn_Mode,iv_collection;
	
	TextView tv_collectioncount;
	
	TextView tv_praisecount;
	
	private TrainPictureDownLoader picloader;
	

	
	/**
	 * 当前点赞数
	 */
	private int pairsecount;
	
	private int collectioncount;
	
	private Handler handler;
	
	private MyMusicPlayerView myMusicPlayerView;

	/*
	 * 控件声明
	 */
	private ImageView btn_back,iv_praisevount,iv_filePic;
	
	LinearLayout  praise,collection;
	/*
	 * 文件名，分享人
	 */
	TextView tv_filename,tv_shareowner;
	
	TextView tv_playcount;
	
	/**
	 * Index of the current track, first read from the intent and later replaced by each
	 * "ChangeMusic" broadcast; the praise, collect and play-count requests all send the file id at
	 * this index.
	 */
	private int position;
	
	private MyMusicPlayer player;
	
	/**
	 * Whether the user has already praised the current track; the Handler reads it to choose
	 * between decrementing and incrementing the count, then inverts it.
	 */
	private boolean hasPraisecount = false;
	
	private int Restype;
	
	private boolean hasCollection = false;
	
	/**
	 * Static, so the listener set through setNotifyToRefresh applies to every instance; it is
	 * called with true right after a praise or collect request is sent, before the reply arrives.
	 */
	private static NotifyToRefresh mNotifyToRefresh;
	
	/**
	 * Read once when the instance is built, then read again on every click, so a login that
	 * happens after the screen opens is picked up.
	 */
	private String UserID = UserInfoUtil.getUserId();
	
	/**
	 * The call order matters: views must exist before setDataToView fills them, the handler must
	 * exist before addPlayCount passes it, and getIntentData must run before every later step,
	 * since each one indexes AudioResourceVO by position.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playaudioresource_activity);
		picloader= new TrainPictureDownLoader(this);
		initView();
		initHandler();
	    getIntentData();
	    setDataToView();
		initMusicPlayer();
		initNotification();
		addPlayCount();
		registerbroascast();
	}
	/**
	 * Keeping the receiver in a field lets onStop unregister it and lets onStart tell whether it
	 * needs registering again.
	 */
	private void registerbroascast(){
		receiver = new ChangeMusicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ChangeMusic");		
		registerReceiver(receiver, filter);		
	}
	
	public static void setNotifyToRefresh(NotifyToRefresh notifyToRefresh) {
		mNotifyToRefresh = notifyToRefresh;
	}
	ChangeMusicBroadcastReceiver receiver;
	
	public class ChangeMusicBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("ChangeMusic")){		
				/*
				 * 文件名，播放量，点赞量，分享人
				 */
				// praise and collect act on the track now playing, from its own counts
				position = intent.getIntExtra("Position", position);
				// Praise and collect counts come from the stored record rather than from the
				// extras, because the Handler later adds or subtracts one from these fields.
				pairsecount = AudioResourceVO.get(position).getPraiseCount();
				collectioncount = AudioResourceVO.get(position).getCollectCount();
				tv_collectioncount.setText(String.valueOf(collectioncount));
				hasCollection = AudioResourceVO.get(position).isCollectMark();
				iv_collection.setImageResource(hasCollection ? R.drawable.icon_favorite4 : R.drawable.icon_favorite2);
				tv_filename.setText(intent.getStringExtra("FileName"));
				tv_playcount.setText(intent.getStringExtra("PlayCount"));
				tv_praisecount.setText(intent.getStringExtra("PraiseCount"));
				tv_shareowner.setText("分享人:"+intent.getStringExtra("ShareOwn"));
				picloader.getHeadPicDownLoad(iv_filePic, intent.getStringExtra("PicID"), R.drawable.common_default_data_pic, R.drawable.common_default_data_pic);
				
				// The praise flag comes from the broadcast extra and defaults to false when it is
				// absent, while the collect flag above comes from the stored record.
				hasPraisecount = intent.getBooleanExtra("HasPraise", false);
				
				if(hasPraisecount){
					iv_praisevount.setImageResource(R.drawable.icon_praiseheart);
				}else{
					iv_praisevount.setImageResource(R.drawable.icon_heart2);
				}
			}
		}
	}
	
	/**
	 * Missing extras fall back to position 0 and resource type 1; the record list is parsed from
	 * the "VoTag" string.
	 */
	private void getIntentData() {
		/*
		 * 获得所有音乐资源的URL
		 */
		Intent it = getIntent();

		urlList = it.getStringArrayListExtra("UrlListTag");
		/*
		 * 获得此时音乐资源的在列表中的位置
		 */
		position = it.getIntExtra("PositionTag", 0);
		/*
		 * 获得资源的类型
		 */
		Restype = it.getIntExtra("restype", 1);
		
		AudioResourceVO = JSON.parseArray(it.getStringExtra("VoTag"), AudioResouresVO.class);
	}
	
	private void setDataToView(){
		// Shows the stored play count plus one, which counts the play that addPlayCount reports at
		// the end of onCreate; for example, a record with 41 plays shows 42.
		tv_playcount.setText(new StringBuilder(String.valueOf(AudioResourceVO.get(position).getPlayCount() + 1)).toString());
		pairsecount=AudioResourceVO.get(position).getPraiseCount();
		tv_praisecount.setText(new StringBuilder(String.valueOf(pairsecount)).toString());
		tv_filename.setText(new StringBuilder(String.valueOf(AudioResourceVO.get(position).getResoureName())).toString());
		tv_shareowner.setText("分享人:" + AudioResourceVO.get(position).getShareOwner());
		collectioncount = AudioResourceVO.get(position).getCollectCount();
		tv_collectioncount.setText(new StringBuilder(String.valueOf(collectioncount)).toString());
		picloader.getHeadPicDownLoad(iv_filePic, AudioResourceVO.get(position).getLogoPicId(), R.drawable.common_default_data_pic, R.drawable.common_default_data_pic);
		hasPraisecount = AudioResourceVO.get(position).isPraiseMark();
		if(hasPraisecount){
			iv_praisevount.setImageResource(R.drawable.icon_praiseheart);
		}else{
			iv_praisevount.setImageResource(R.drawable.icon_heart2);
		}
		
		hasCollection = AudioResourceVO.get(position).isCollectMark();
		if(hasCollection){
			iv_collection.setImageResource(R.drawable.icon_favorite4);
		}else{
			iv_collection.setImageResource(R.drawable.icon_favorite2);
		}
	}
	

	
	/**
	 * The player comes from MusicService rather than from this activity; it receives the full list
	 * and start index before it is bound to the view and starts playing the URL at position.
	 */
	private void initMusicPlayer(){
		player = MusicService.getPlayer(this);
		player.setData(AudioResourceVO, urlList, position, Restype,this);
		player.initMusicPlayerView(myMusicPlayerView);
		player.playMusic(urlList.get(position));
	}
	
	
	/**
	 * The receiver is only null after onStop has unregistered it, so the first start after
	 * onCreate skips this block; later starts register it again and rebind the player to this
	 * view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(receiver == null) {
			registerbroascast();
			player.initMusicPlayerView(myMusicPlayerView);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Unregistering here pairs with the re-registration in onStart, so the receiver is only active
	 * while the activity is visible; the player's own broadcast registration is released here as
	 * well.
	 */
	@Override
	protected void onStop() {
		if(receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		player.unregisterBroadCase();
		super.onStop();
	}
	
	/**
	 * The praise and collect containers take the click, not the heart and star icons inside them;
	 * the back button closes the screen.
	 */
	private void initView() {
		
		praise=(LinearLayout) findViewById(R.id.parise);
		collection=(LinearLayout) findViewById(R.id.collection);
		
		collection.setOnClickListener(this);
		praise.setOnClickListener(this);
		
		iv_filePic = (ImageView) findViewById(R.id.iv_filePic);
		iv_praisevount = (ImageView) findViewById(R.id.parisecount);
		tv_praisecount = (TextView) findViewById(R.id.tv_praisecount);
		iv_collection = (ImageView) findViewById(R.id.collectioncount);
		tv_collectioncount = (TextView) findViewById(R.id.tv_collectioncount);
		tv_playcount = (TextView) findViewById(R.id.tv_playcount);

		/*
		 * 上方文件名 分享人
		 */
		tv_filename = (TextView) findViewById(R.id.tv_filename);
		tv_shareowner = (TextView) findViewById(R.id.tv_shareowner);
		
		/*
		 * 返回按钮
		 */
		btn_back = (ImageView) findViewById(R.id.musicplayer_back);
		btn_back.setOnClickListener(this);
		

		myMusicPlayerView = (MyMusicPlayerView) findViewById(R.id.MyMusicPlayerView);
	}

	
	/**
	 * An empty user id starts the login flow and sends no request; otherwise the request goes out
	 * and the refresh listener is told at once.
	 */
	@Override
	public void onClick(View v) {
		UserID = UserInfoUtil.getUserId();
		switch(v.getId()){
			case R.id.parise:
				if(StringUtil.isEmptyString(UserID)){
					LoginActivity.doLogin(true);
					break;
				}		
				sendPraiseCount();
				mNotifyToRefresh.IfRefresh(true);
				break;
			case R.id.musicplayer_back:
				finish();
				break;
			case R.id.collection:
				if(StringUtil.isEmptyString(UserID)){
					LoginActivity.doLogin(true);
					break;
				}
				sendColleciontCount();
				mNotifyToRefresh.IfRefresh(true);			
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * 点赞或取消点赞
	 */
	private void sendPraiseCount() {
		// One call both praises and withdraws a praise; the reply does not say which happened, so
		// the Handler infers it from hasPraisecount.
		TrainBCManager.getInstance().getAudioResouresBC().sendLoveCount(AudioResourceVO.get(position).getFileId(), UserID, handler, SENDPRAISECOUNT);
	}
	/*
	 * 收藏或取消收藏
	 */
	private void sendColleciontCount() {
		TrainBCManager.getInstance().getAudioResouresBC().CollectionAudioResource(AudioResourceVO.get(position).getFileId(), UserID, handler, SENDCOLLECTIONCOUNT);
	}
	
	
	/**
	 * Sent only once, from onCreate, for the starting track; tracks reached through a
	 * "ChangeMusic" broadcast are not reported from here.
	 */
	private void addPlayCount(){
		TrainBCManager.getInstance().getAudioResouresBC().sentPlayCount(AudioResourceVO.get(position).getFileId(), handler, ADDPLAYCOUNT);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread running onCreate, the main thread,
	 * so the updates below can touch views; msg.obj is expected to be a Map whose
	 * "requestStatusCode" is 0 on success.
	 */
	private void initHandler() {
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case SENDPRAISECOUNT:
						Map paramsModel = (Map) msg.obj;
						int Code = (Integer) paramsModel.get("requestStatusCode");
						if(Code == 0){
							// On success the state is flipped: with a count of 5 and
							// hasPraisecount false, the count becomes 6, the filled heart is shown
							// and the flag becomes true; any other code leaves all state
							// unchanged.
							if(hasPraisecount){
								pairsecount = pairsecount - 1;
								tv_praisecount.setText(String.valueOf(pairsecount));	
								iv_praisevount.setImageResource(R.drawable.icon_heart2);
								hasPraisecount = false;
								CommonUI.showToast(context, "取消点赞成功");
							}else{
								pairsecount = pairsecount + 1;
								tv_praisecount.setText(String.valueOf(pairsecount));	
								iv_praisevount.setImageResource(R.drawable.icon_praiseheart);
								hasPraisecount = true;
								CommonUI.showToast(context, "点赞成功");
							}
						}else{
							CommonUI.showToast(context, "网络异常，操作失败");
						}
						break;
					// Same toggle for collecting: a success when not yet collected raises
					// collectioncount by one and shows the filled star; a success when already
					// collected lowers it by one.
					case SENDCOLLECTIONCOUNT:
						Map paramsmodels = (Map) msg.obj;
						int codes = (Integer) paramsmodels.get("requestStatusCode");
						if(codes == 0){
							if(hasCollection){
								collectioncount = collectioncount - 1;
								tv_collectioncount.setText(String.valueOf(collectioncount));	
								iv_collection.setImageResource(R.drawable.icon_favorite2);
								hasCollection = false;
								CommonUI.showToast(context, "取消收藏成功");
							}else{
								collectioncount = collectioncount + 1;
								tv_collectioncount.setText(String.valueOf(collectioncount));	
								iv_collection.setImageResource(R.drawable.icon_favorite4);
								hasCollection = true;
								CommonUI.showToast(context, "收藏成功");
							}
						}else{
							CommonUI.showToast(context, "网络异常，操作失败");
						}
				}
				super.handleMessage(msg);
			}
		} ;
	}

	/*
	 * 开始定制通知 其中包括 显示当前歌曲的名字 同时也需要在下方显示俩个图标。
	 */
	public void initNotification(){
		/*
		 * 获得通知管理对象
		 */
		MusicService.manager = (NotificationManager)getApplicationContext()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		/*
		 * 定义一个通知对象
		 */
		
		Notification notification = new Notification();
		// The notification is built by setting its public fields directly, with a custom
		// RemoteViews layout as its content.
		notification.icon = R.drawable.about_us_logo;
		/*
		 * 设置通知显示的信息
		 */
		notification.tickerText = "音乐播放~";
		/*
		 * 通知的自定义布局
		 */
		
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.musicplayer_notificationlayout);
		
		// When ListUtils.isNull reports the list, a placeholder title is shown; otherwise the
		// title is the current record's name.
		if(ListUtils.isNull(AudioResourceVO))
			rv.setTextViewText(R.id.musicName, "还没有播放歌曲！");
		else
			rv.setTextViewText(R.id.musicName, AudioResourceVO.get(position).getResoureName());
		
		rv.setImageViewResource(R.id.startorpauseMusic, R.drawable.icon_startmusic);
		rv.setImageViewResource(R.id.nextMusic, R.drawable.icon_nextmusic);
		rv.setImageViewResource(R.id.previousMusic, R.drawable.icon_previousmusic);
		notification.contentView = rv;
		/*
		 * 点击通知时打开的界面
		 */
		Intent i = new Intent(this,AudioResourceAcitivity.class);
		// Tapping the notification body opens AudioResourceAcitivity, not this player screen.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, i, 0);
		notification.contentIntent = contentIntent;
		
		/**
		 *  定制播放/暂停，下一首，上一首事件
		 */
		rv.setOnClickPendingIntent(R.id.startorpauseMusic, StartOrPauseMusic());
		// Each button sends a broadcast with action "MusicNotification" and a "KEY" extra that
		// names the command.
		rv.setOnClickPendingIntent(R.id.nextMusic, NextMusic());
		rv.setOnClickPendingIntent(R.id.previousMusic, PreviousMusic());
		/*
		 * 发送通知
		 */
		MusicService.manager.notify(1,notification);
	}

	
	/**
	 * Request codes 0, 2 and 1 keep the three PendingIntents apart; PendingIntent matching ignores
	 * extras, so a shared code would give all buttons the first intent's "KEY".
	 */
	private PendingIntent StartOrPauseMusic(){
		Intent intent = new Intent();	
		intent.setAction("MusicNotification");
		Log.i("sss", "ssss");
		intent.putExtra("KEY", "StartOrPauseMusic");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);		
		return pendingIntent;
	}
	private PendingIntent PreviousMusic(){
		Intent intent = new Intent("MusicNotification");
		intent.putExtra("KEY", "PreviousMusic");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intent, 0);
		Log.i("sss", "ssss");
		return pendingIntent;
	}
	private PendingIntent NextMusic(){
		Intent intent = new Intent("MusicNotification");
		intent.putExtra("KEY", "NextMusic");
		Log.i("sss", "ssss");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
		return pendingIntent;
	}

	/**
	 * Callback that lets another screen learn that a praise or collect request was sent.
	 */
	interface NotifyToRefresh{
		public void IfRefresh(boolean needRefresh);
	}
}
