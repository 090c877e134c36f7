/*
 * Builds a player panel from the music_playing layout and, as soon as it is created, downloads the
 * audio at the given URL into a cache file on a background thread. Each chunk read updates the
 * kilobyte count and posts a secondary-progress update for the seek bar to the handler made on the
 * creating thread. getInstance must set the URL, file name and expected size before bufferMusic
 * starts the thread, and initTopView must inflate the layout before loadView looks up its
 * controls.
 */
package com.syrotro.train.androidapp.ui.test.music;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;
import com.syrotro.train.androidapp.utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MusicView2 extends LinearLayout {

	// 初始化缓存大小
	private static final int INTIAL_KB_BUFFER = 120;

	/**
	 * Written by the download thread and read by the posted updater on the UI thread.
	 */
	private long totalKbRead = 0;
	/**
	 * Expected size supplied by the caller; it is the denominator of the progress fraction.
	 */
	private long mediaLengthInKb = 0;
	private String httpURL;
	private String fileName;

	private Context context;
	private ToggleButton music_playing_tBtn;
	public SeekBar music_progress_sb;
	public SeekBar sound_sb;
	private TextView time_max_tv;
	private TextView time_current_tv;

	private Thread mediaPlayerThread = null;

	private Handler handler = null;
	private boolean isInterrupted;
	private File downloadingMediaFile = null;

	public MusicView2(Context context) {
		super(context);
		this.context = context;
	}

	public static MusicView2 getInstance(Context context, String httpURL,
			String fileName, long mediaLengthInKb) {
		MusicView2 instance = new MusicView2(context);

		instance.httpURL = httpURL;
		instance.fileName = fileName;
		instance.mediaLengthInKb = mediaLengthInKb;

		instance.initTopView();
		instance.loadView();
		instance.bufferMusic();

		return instance;
	}

	private void bufferMusic() {

		// Made here so posts from the download thread run on the thread that called getInstance,
		// which must have a Looper.
		handler = new Handler();

		mediaPlayerThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					downloadAudioIncrement(httpURL);
				} catch (Exception e) {
					LogU.eLog(e);
				}
			}
		});

		mediaPlayerThread.start();

	}

	/**
	 * 请求缓存媒体文件
	 * 
	 * @param mediaUrl
	 * @throws IOException
	 */
	protected void downloadAudioIncrement(String mediaUrl) throws IOException {
		URL url = new URL(mediaUrl);
		URLConnection cn = url.openConnection();
		cn.connect();
		InputStream stream = cn.getInputStream();

		if (stream == null) {
			Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + mediaUrl);
		} else {
			try {
				// FileOutputStream truncates, so an existing cache file of the same name is
				// rewritten from the start.
				downloadingMediaFile = new File(getCacheDir(), fileName);
				FileOutputStream out = new FileOutputStream(downloadingMediaFile);
				try {
					byte[] buf = new byte[8192];
					long totalBytesRead = 0;
					int numread;
					// Stops at end of stream, when read returns -1, or once isInterrupted is true;
					// the finally blocks close both streams in either case.
					while (validateNotInterrupted() && (numread = stream.read(buf)) > 0) {
						out.write(buf, 0, numread);
						totalBytesRead += numread;
						// Whole kilobytes by integer division: 3000 bytes read gives 2.
						totalKbRead = totalBytesRead / 1024;
						fireDataLoadUpdate();
					}
				} finally {
					out.close();
				}
			} finally {
				stream.close();
			}
		}
	}

	/**
	 * 更新进度条进度
	 */
	private void fireDataLoadUpdate() {

		System.out.println(String.format("%s/%s", totalKbRead, mediaLengthInKb));

		Runnable updater = new Runnable() {
			@Override
			public void run() {
				// Example: 60 of 120 KB gives 0.5, so secondary progress 50. With an expected size
				// of 0 the float division yields NaN or infinity instead of throwing.
				float loadProgress = ((float) totalKbRead / (float) mediaLengthInKb);
				music_progress_sb.setSecondaryProgress((int) (loadProgress * 100));
			}
		};
		// Posted, since this runs on the download thread and the seek bar must be changed on the
		// UI thread.
		handler.post(updater);
	}

	private boolean validateNotInterrupted() {
		if (isInterrupted) {
			return false;
		} else {
			return true;
		}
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

	public void onPause() {
	}

	public void onStop() {
	}

	@SuppressWarnings("unused")
	private File getCacheDir() {
		File fileDir = new File(Const.CACHE_PATH);
		boolean isOk = false;
		if (fileDir != null && !fileDir.exists()) {
			isOk = fileDir.mkdirs();
		} else if (fileDir != null && fileDir.exists()) {
			isOk = true;
		}
		if (!isOk) {
			fileDir = context.getCacheDir();
		}
		return fileDir;
	}

}
