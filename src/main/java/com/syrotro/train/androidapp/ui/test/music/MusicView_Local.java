/*
 * A single shared player panel for a local audio file. The first getInstance call names a file
 * under Const.CACHE_PATH, copies the asset of the same name there on a background thread if it is
 * missing, and then sends COPY_OK so the handler enables the play toggle. The toggle drives a
 * MediaPlayer: checking loads or resumes the file, and each start spawns a thread that posts the
 * position once a second as UPDATE_CURRENT, which the handler shows on the seek bar and time
 * label. onPause, onStop and onDestroy are the public hooks that pause, stop and release the
 * player.
 */
package com.syrotro.train.androidapp.ui.test.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syrotro.smartfast.android.util.FileUtil;
import com.syrotro.smartfast.android.util.MsgUtil;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.utils.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MusicView_Local extends LinearLayout {

	/**
	 * Once set, getInstance returns this object whatever context or file name is passed later.
	 */
	public static MusicView_Local instance;
	public static final int COPY_OK = 1001;
	public static final int UPDATE_CURRENT = 1000;
	private Context context;
	private ToggleButton music_playing_tBtn;
	public SeekBar music_progress_sb;
	public SeekBar sound_sb;
	private TextView time_max_tv;
	private TextView time_current_tv;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private Thread mediaPlayerThread = null;
	private int current;
	private int duration;
	private String absolutePath;
	private File targetFile;
	/**
	 * True once play has prepared the file; the toggle then resumes with playStart instead of
	 * reloading, and onStop sets it back to false.
	 */
	private boolean isZeroStart = false;

	@SuppressWarnings("all")
	private volatile boolean isStop = false;
	private BroadcastReceiver receiver = null;
	private Handler handler = null;

	public MusicView_Local(Context context) {
		super(context);
		this.context = context;
	}

	public static MusicView_Local getInstance(Context context, String http_URL) {

		if (instance != null) {
			return instance;
		} else {
			instance = new MusicView_Local(context);

			instance.targetFile = new File(Const.CACHE_PATH, http_URL);
			instance.absolutePath = instance.targetFile.getAbsolutePath();

			// Order matters: the player must exist before initView attaches its completion
			// listener, the handler before bufferMusic sends to it, and the layout must be
			// inflated before loadView and initView use its controls.
			instance.mediaPlayer = new MediaPlayer();
			instance.init();
			instance.initHandler();
			instance.initTopView();
			instance.loadView();
			instance.initView();
			instance.bufferMusic();

			return instance;
		}

	}

	private void bufferMusic() {

		mediaPlayerThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					// 文件不存在时从assets中复制到缓存目录
					if (!FileUtil.checkFileExists(absolutePath)) {

						AssetManager am = context.getAssets();
						InputStream is = am.open(targetFile.getName());
						try {
							FileUtil.write(absolutePath, input2byte(is));
						} finally {
							is.close();
						}

					}

					// Sent whether or not a copy was needed; an exception on the way skips it.
					MsgUtil.sendMsg(COPY_OK, handler, null);

				} catch (Exception e) {
					LogU.eLog(e);
				}
			}
		});

		mediaPlayerThread.start();
	}

	/**
	 * Reads 100 bytes at a time until read returns -1 and returns the whole stream as one array in
	 * memory.
	 */
	public static final byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;
	}

	private void initHandler() {

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {

				case COPY_OK:
					music_playing_tBtn.setEnabled(true);
					break;
				case UPDATE_CURRENT:
					// obj is the boxed millisecond position sent by the progress thread.
					current = (Integer) msg.obj;
					time_current_tv.setText(GetFormatTime(current).toString());
					music_progress_sb.setProgress(current);

					break;
				}

				super.handleMessage(msg);
			};
		};

	}

	private void init() {
	}

	private void initView() {

		music_progressCtrl();
		voiceCtrl();

		music_playing_tBtn
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						Log.i("check", new StringBuilder()
								.append(isChecked).toString());

						int icon = R.drawable.playing_button_pressed;

						if (absolutePath != null) {
							if (isChecked) {

								// The first check loads and prepares the file. After that,
								// checking resumes the prepared player until onStop.
								if (isZeroStart) {
									playStart();
								} else {
									play(absolutePath);
								}

								updateMaxSB();
								icon = R.drawable.pause_button_pressed;
							} else {
								// Pausing needs no isStop: the progress loop ends because
								// isPlaying turns false.
								mediaPlayer.pause();
							}
							music_playing_tBtn.setBackgroundResource(icon);
						} else
							Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
					}
				});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the toggle was checked, unchecking runs the listener's unchecked branch,
				// which pauses the completed player and restores the play icon.
				music_playing_tBtn.setChecked(false);
			}
		});
	}

	private void startUpdateProgressThread() {

		// Creates but does not start the thread; playStart starts it, so each start gets a fresh
		// thread.
		mediaPlayerThread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Posts the position once a second until playback stops or onStop sets isStop.
				// playStart clears isStop before each start.
				while (mediaPlayer.isPlaying() && !isStop) {

					int current = mediaPlayer.getCurrentPosition();
					MsgUtil.sendMsg(UPDATE_CURRENT, handler, current);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	private void updateMaxSB() {
		duration = mediaPlayer.getDuration();
		// One millisecond is added before formatting; for a 125000 ms track the label reads
		// "02:05" and the seek bar max is 125000, so its progress is in milliseconds.
		time_max_tv.setText(GetFormatTime(duration + 1).toString());
		music_progress_sb.setMax(duration);
	}

	private void music_progressCtrl() {

		music_progress_sb
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Seeks only when the drag ends; seekTo restarts playback at that
						// millisecond, hence the pause icon.
						seekTo(absolutePath, seekBar.getProgress());
						music_playing_tBtn
								.setBackgroundResource(R.drawable.pause_button_pressed);
					}
				});

	}

	@SuppressWarnings("static-access")
	public void voiceCtrl() {

		// The bar's max and start value are read from the music stream once, here.
		audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);

		int maxVolume = audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC);
		sound_sb.setMax(maxVolume);
		int currentVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
		sound_sb.setProgress(currentVolume);

		sound_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags write the stream volume; flag 0 asks for no system volume UI.
				if (fromUser) {
					int volume = seekBar.getProgress();
					audioManager.setStreamVolume(audioManager.STREAM_MUSIC, volume, 0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	// 初始化顶部layout
	private void initTopView() {
		setOrientation(VERTICAL);// 设置为垂直布局
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = factory.inflate(R.layout.music_playing, null);
		addView(v);
	}

	// 加载播放控件view
	private void loadView() {

		music_playing_tBtn = (ToggleButton) findViewById(R.id.music_playing_tBtn);
		music_progress_sb = (SeekBar) findViewById(R.id.music_progress_sb);
		sound_sb = (SeekBar) findViewById(R.id.sound_sb);
		time_max_tv = (TextView) findViewById(R.id.time_max_tv);
		time_current_tv = (TextView) findViewById(R.id.time_current_tv);
	}

	/**
	 * The milliseconds are formatted as a date in UTC. For example, 125000 gives
	 * "02:05". Minutes wrap after an hour.
	 */
	private static String GetFormatTime(int time) {

		SimpleDateFormat sim = new SimpleDateFormat("mm:ss");
		sim.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sim.format(time);
	}

	public void doStart() {
		// setChecked fires the toggle listener, the same path as a tap.
		music_playing_tBtn.setChecked(true);
	}

	public void play(String url) {

		isZeroStart = true;

		// reset returns the player to the idle state so a new data source may be set.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			playStart();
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

	private void playStart() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			isStop = false;
			startUpdateProgressThread();
			mediaPlayerThread.start();
		}
	}

	public void onPause() {
		music_playing_tBtn.setChecked(false);
	}

	/**
	 * Reloads the file each time and seeks to progress in milliseconds before starting.
	 */
	public void seekTo(String url, int progress) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(progress);
			playStart();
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

	public void onStop() {

		if (mediaPlayer != null) {
			// isStop is set before stop so the progress loop quits at its next check, and
			// isZeroStart is cleared so the next check reloads the file through play, since a
			// stopped player must be prepared again.
			isStop = true;
			isZeroStart = false;
			mediaPlayer.stop();
		}
	}

	public void onDestroy() {

		if (mediaPlayer != null) {
			// Nulled after release, matching the null checks in playStart and onStop.
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

}
