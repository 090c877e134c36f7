/*
 * Wraps one static MediaPlayer to play a list of audio URLs, with previous, next, pause and play
 * controls, list or single-track repeat, a progress bar and history recording. Callers set the
 * list with setData, which also stores the Context the broadcasts need, then bind the controls
 * with initMusicPlayerView and start with playMusic. Playback begins in onPrepared, which starts a
 * one-second timer whose task posts to the handler to refresh the progress bar and time labels.
 * onCompletion then moves on according to the mode. Track changes go out as a ChangeMusic
 * broadcast, and notification buttons come back in as MusicNotification broadcasts.
 */
package com.syrotro.train.androidapp.musicplayer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrotro.smartfast.android.util.ListUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.AudioResouresVO;
import com.syrotro.train.androidapp.utils.DataMusicUtil;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyMusicPlayer implements View.OnClickListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener,
		OnProgressBarListener {
	// 全局静态的MediaPlayer
	static MediaPlayer player = null;
	MusicBroadcastReceiver receiver;
	ImageView btn_startOrPause;
	ImageView startOrPause;
	//通知栏管理器
	NotificationManager manager;
	static MyMusicPlayerViewForList ListPlayer;
	static MyMusicPlayerView musicPlayerView;
	// 进度条(带百分比的)
	NumberProgressBar seekbar;
	// 视图更新Handler,用于更新进度条
	Handler handler;
	// 进度条
	int progress;
	// 所播放的音乐或者故事的URl,播放位置
	List<String> MusicUrlList;
	List<AudioResouresVO> MusicVOList;
	int Position;
	// 资源类型
	int ResType;
	// 播放出现异常的标志
	private boolean IsError = false;

	// 总时长
	TextView showtime;
	/**
	 * Repeat mode: 1 plays the list in a loop and 2 repeats the current track; ChangePlayMode
	 * flips between them and onCompletion reads it.
	 */
	int Mode = 1;
	/**
	 * True from playMusic until onPrepared; while it is set, play requests are ignored because the
	 * player is not ready to start.
	 */
	boolean isPreparing =true;
	// 循环定时器及Handler
	private Timer timer = new Timer();
	/**
	 * A new task is made each time the timer starts, since a TimerTask that has been cancelled
	 * cannot be scheduled again; the Timer itself is kept.
	 */
	private Timertask timertask;
	private static final int UPDATAVIEW = 17;

	public MyMusicPlayer() {
		initMediaPlayer();
		initHandler();
	}
	// 初始化MediaPlayer并设置监听
	private void initMediaPlayer() {
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);
	}

	// 将播放资源的URL及其位置传入以方便之后的切换上一首，下一首操作
	public void setData(List<AudioResouresVO> MusicVOList,List<String> MusicUrlList, int Position, int ResType,
			Context context) {
		// mcontext must be set here before initMusicPlayerView, because registering the receiver
		// and sending change broadcasts both use it.
		this.Position = Position;
		this.MusicVOList = MusicVOList;
		this.MusicUrlList = MusicUrlList;
		this.ResType = ResType;
		this.mcontext = context;
	}

	// 返回已保存的MusicPlayerView,没有则返回null
	public static MyMusicPlayerView getPlayerView(MyMusicPlayerView View) {
		// Returns the static view saved by initMusicPlayerView, or null if none was saved; the
		// argument is not used.
		if (musicPlayerView != null) {
			return musicPlayerView;
		} else {
			return null;
		}
	}

	// 播放音频
	public void playMusic(String Url) {
		// The listener set through setInterfact may be null. reset is needed so setDataSource is
		// accepted. Playback starts later in onPrepared. History is recorded once preparation
		// starts, but is skipped if setDataSource throws.
		if (MyMusicInterface != null) {
			MyMusicInterface.MusicPlaying();
		}
		isPreparing = true;
		try {
			player.reset();
			player.setDataSource(Url);
			player.prepareAsync();
			// Position must be a valid index into MusicVOList here, as kept by setData and the
			// previous/next wrapping.
			addToHistoryList(ResType, MusicVOList.get(Position));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setData, because registerBroadCast uses the context it stored; it also wires
	 * the four control buttons to onClick and the progress bar to onProgressChange.
	 */
	public void initMusicPlayerView(MyMusicPlayerView musicplayerview) {
		musicPlayerView = musicplayerview;
		seekbar = musicPlayerView.getSeekBar();
		showtime = musicPlayerView.getShowtime();
		seekbar.setOnProgressBarListener(this);
		startOrPause = musicPlayerView.getStartOrPause();
		startOrPause.setOnClickListener(this);
		Next = musicPlayerView.getNext();
		Next.setOnClickListener(this);
		PlayMode = musicPlayerView.getMode();
		PlayMode.setOnClickListener(this);
		Previous = musicPlayerView.getPrevious();
		Previous.setOnClickListener(this);
		registerBroadCast();
	}

	public void stopMusicPlayer()
	{
		if(player!=null)
		{
			if(player.isPlaying())
			{
				player.stop();
			}
			// The player is released even when it is not playing, and the static reference still
			// points to it afterwards, so a new MyMusicPlayer is needed to play again.
			player.release();
		}
	}
	private void registerBroadCast()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(MusicService.MUSICNOTIFICATION);
		receiver = new MusicBroadcastReceiver();
		mcontext.registerReceiver(receiver, filter);
	}
	
	Context mcontext;
	public void unregisterBroadCase()
	{
		if(receiver!=null)
		{
			mcontext.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	// 初始化用于更新进度条的Handler
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATAVIEW:
					// 更新进度条
					int position = player.getCurrentPosition();
					int duration = player.getDuration();
					// Duration is not positive until the stream's length is known, so the update
					// is skipped rather than dividing by it.
					if (duration > 0) {
						// Scales the position to the bar's maximum: with max 100, position 30000
						// ms and duration 120000 ms, progress is 25 and the total label reads
						// 02:00.
						progress = (seekbar.getMax() * position) / duration;
						seekbar.setProgress(progress);
						displayAllTime(duration / 1000);
						displayNowTime(player.getCurrentPosition() / 1000);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// 跳转到指定播放位置
	public static void SetSeekTo(int prog) {
		player.seekTo(prog);
	}

	// 设置循环相关,用于更新进度条
	private void startTimer() {
		timertask = new Timertask();
		// Runs at once and then every 1000 ms on the Timer's own thread, which is why the task
		// only sends a message and the handler does the view work.
		timer.schedule(timertask, 0, 1000);
	}

	public void pauseTimer() {
		if (timer != null
				&& timertask != null) {
			// Only the task is cancelled; the Timer stays usable, so startTimer can schedule a new
			// task on it.
			timertask.cancel();
		}
	}

	class Timertask extends TimerTask {

		@Override
		public void run() {
			if ((player != null) && player.isPlaying()
					&& !seekbar.isPressed()) {
				handler.sendEmptyMessage(UPDATAVIEW);
			}
		}
	}

	// 显示当前时间
	private void displayNowTime(int time) {
		// Formats seconds as minutes:seconds with two-digit padding, so 75 gives 01:15; 100 or
		// more minutes print in full, so 6000 gives 100:00.
		int second = time % 60;
		int minute = time / 60;
		String secondtime;
		if (second < 10) {
			secondtime = "0" + second;
		} else {
			secondtime = second + "";
		}
		String minuteTime;
		if (minute < 10) {
			minuteTime = "0" + minute;
		} else {
			minuteTime = minute + "";
		}
		seekbar.setText(minuteTime + ":" + secondtime);
	}

	// 显示总时长
	private void displayAllTime(int time){
		int second = time % 60;
		int minute = time / 60;
		String secondtime;
		if (second < 10) {
			secondtime = "0" + second;
		} else {
			secondtime = second + "";
		}
		String minuteTime;
		if (minute < 10) {
			minuteTime = "0" + minute;
		} else {
			minuteTime = minute + "";
		}
		showtime.setText(minuteTime + ":" + secondtime);
	}

	private boolean checkData() {
		if (ListUtils.isNotNull(MusicVOList)
				&& ListUtils.isNotNull(MusicUrlList)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any exception from isPlaying, such as a released player's illegal state, is logged and
	 * reported as not playing.
	 */
	public boolean isPlayingMusic() {
		try {
			if (player != null && player.isPlaying()) {
				return true;
			}
		} catch (Exception e) {
			Log.i("e", e.toString());
		}
		return false;
	}

	private void ChangePlayMode() {
		if (Mode == 1) {
			Mode = 2;
			PlayMode.setImageResource(R.drawable.icon_singlemode);
		} else {
			Mode = 1;
			PlayMode.setImageResource(R.drawable.icon_listmode);
		}
	}
	public void ChangePlayState(ImageView btn_startOrPause)
	{
		if (isPlayingMusic()) {
			pauseTimer();
			player.pause();
			startOrPause
					.setImageResource(R.drawable.icon_startmusic);
			if(btn_startOrPause!=null)
			{
				btn_startOrPause.setImageResource(R.drawable.icon_startmusic);
			}
		} else {
			// Play is refused while preparing or after an error, and this return also skips
			// notifying the listener.
			if(isPreparing==true || IsError)
			{
				return;
			}
			if(btn_startOrPause!=null)
			{
				btn_startOrPause.setImageResource(R.drawable.icon_pausemusic);
			}
				startOrPause
						.setImageResource(R.drawable.icon_pausemusic);
				startTimer();
				player.start();
		}
		if (MyMusicInterface != null) {
			MyMusicInterface.MusicPlaying();
		}
	}
	/**
	 * Used by the notification controls: it toggles playback only and leaves the timer, the
	 * on-screen icons and the listener untouched.
	 */
	public void ChangePlayStateForNotification()
	{
		if (isPlayingMusic()) {
			player.pause();
		} else {
			if(isPreparing==true)
			{
				return;
			}
			else
			{
				player.start();
			}
		}
	}
	public void NextMusic() {
		if (checkData()) {
			// Wraps to the first track after the last: with 3 URLs, Position 2 moves to 0.
			if (Position < MusicUrlList.size() - 1) {
				Position++;
			} else {
				Position = 0;
			}
			Log.i("MusicUrlList.get(Position)", MusicUrlList.get(Position));
			playMusic(MusicUrlList.get(Position));
			sendBroastCast(Position);
		}
	}

	public void PreviousMusic() {
		if (checkData()) {
			// Wraps to the last track before the first: with 3 URLs, Position 0 moves to 2.
			if (Position > 0) {
				Position--;
			} else {
				Position = MusicUrlList.size() - 1;
			}
			playMusic(MusicUrlList.get(Position));
			sendBroastCast(Position);
		}
	}

	public AudioResouresVO getNowPlayingMusicVO() {
		return MusicVOList.get(Position);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.musicplayer_Next:
			NextMusic();
			break;
		case R.id.musicplayer_Previous:
			PreviousMusic();
			break;
		case R.id.musicplayer_StartOrPause:
			ChangePlayState(startOrPause);
			break;
		case R.id.musicplayer_changeMode:
			ChangePlayMode();
			break;
		default:
			break;
		}
	}

	public void addToHistoryList(int restype, AudioResouresVO music) {
		// 类型1添加至音乐播放历史,其余添加至故事播放历史
		if (restype == 1) {
			DataMusicUtil.setHistoryList("HistoryMusicList", music);
		} else {
			DataMusicUtil.setHistoryList("HistoryStoryList", music);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call onCompletion next, which sees IsError and does
		// not advance. ChangePlayState returns early on the error flag unless the player still
		// reports playing.
		IsError = true;
		ChangePlayState(startOrPause);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 如果切换是出现错误,则不进行歌曲切换
		if (!IsError) {
			isPreparing=true;
			// 列表循环
			if (Mode == 1) {
				NextMusic();
				// 单曲循环
			} else {
				playMusic(MusicUrlList.get(Position));
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		IsError = false;
		isPreparing =false;
		player.start();
		startTimer();
		// The name label is updated only when both tv_name and iv_pic have been assigned; iv_pic
		// itself is not written here.
		if(tv_name!=null&&iv_pic!=null)
		{
			tv_name.setText(MusicVOList.get(Position).getResoureName()+"");
		}
		startOrPause
				.setImageResource(R.drawable.icon_pausemusic);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		seekBar.setProgress(progress);
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		player.seekTo(progress);
	}

	public static final String CHANGEMUSICACITON = "ChangeMusic";

	private void sendBroastCast(int position) {
		String FileName = MusicVOList.get(position).getResoureName();
		// The reported play count is one more than the stored count, so 7 is sent as 8; the stored
		// value is not changed.
		String PlayCount = (MusicVOList.get(position).getPlayCount() + 1) + "";
		String PraiseCount = MusicVOList.get(position).getPraiseCount() + "";
		String PicID = MusicVOList.get(position).getLogoPicId();
		String ShareOwn = MusicVOList.get(position).getShareOwner();
		boolean hasPraise = MusicVOList.get(position).isPraiseMark();
		Intent it = new Intent();
		it.setAction(CHANGEMUSICACITON);
		it.putExtra("FileName", FileName);
		it.putExtra("PlayCount", PlayCount);
		it.putExtra("PraiseCount", PraiseCount);
		it.putExtra("PicID", PicID);
		it.putExtra("ShareOwn", ShareOwn);
		it.putExtra("HasPraise", hasPraise);
		it.putExtra("Position", position);
		mcontext.sendBroadcast(it);
	}

	/**
	 * Called through OnProgressBarListener; for example, current 50 of max 100 on a 200000 ms
	 * track seeks to 100000 ms.
	 */
	@Override
	public void onProgressChange(int current, int max) {
		// current is out of max; the player seeks in milliseconds.
		player.seekTo(current * player.getDuration() / max);
		seekbar.setProgress(current);
	}

	// 播放状态变化时的回调接口
	public interface MusicPlayInterface{
		public void MusicPlaying();
	}
	/**
	 * Static, so a listener set through any instance is notified by every instance until it is
	 * replaced.
	 */
	public static MusicPlayInterface MyMusicInterface;
	//设置监听
	public static void setInterfact(MusicPlayInterface MusicInterface){
		MyMusicInterface = MusicInterface;
	}
	ImageView Previous,Next,PlayMode;
	
	// 接收播放/暂停、上一首、下一首的控制广播
	public class MusicBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String Action = intent.getAction();
			// Dispatches on the KEY extra, whose values match MusicService's STARTORPAUSEMUSIC,
			// PREVIOUSMUSIC and NEXTMUISC strings; other keys are ignored.
			if(Action.equals(MusicService.MUSICNOTIFICATION)&&intent.getStringExtra("KEY").equals("StartOrPauseMusic"))
			{
				ChangePlayStateForNotification();
			}else if(Action.equals(MusicService.MUSICNOTIFICATION)&&intent.getStringExtra("KEY").equals("PreviousMusic"))
			{
				PreviousMusic();
			}
			else if(Action.equals(MusicService.MUSICNOTIFICATION)&&intent.getStringExtra("KEY").equals("NextMusic"))
			{
				NextMusic();
			}
		}
	}
	
	ImageView iv_pic;
	TextView tv_name;
}
