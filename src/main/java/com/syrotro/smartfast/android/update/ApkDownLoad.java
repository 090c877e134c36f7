/*
 * Downloads a file from a URL into a local file on a new background thread and reports progress to
 * a Handler. The messages arrive in a fixed order: first the total size, then one message per
 * chunk written with that chunk's byte count, then success or failure. cancelUpdate sets a flag
 * that the copy loop checks before each write. After a cancel, no success message is sent.
 */
package com.syrotro.smartfast.android.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownLoad {
	private FileOutputStream fos = null;
	/**
	 * Set from the caller's thread and read by the download thread; volatile makes the write
	 * visible to the loop.
	 */
	private volatile boolean cancelUpdate = false;
	private Handler handler = null;
	private String apkUrl = null;
	private File saveFile = null;
	/**
	 * Message what codes. The two size codes carry a boxed Integer in obj, and success and fail
	 * carry nothing.
	 */
	public static final int APK_TOTAL_SIZE = 1;
	public static final int APK_DOWNLOAD_SIZE = 2;
	public static final int APK_DOWNLOAD_SUCCESS = 4;
	public static final int APK_DOWNLOAD_FAIL = 3;

	public ApkDownLoad(Handler handler, String apkUrl, File saveFile) {
		this.handler = handler;
		this.apkUrl = apkUrl;
		this.saveFile = saveFile;
	}

	public void startDownloadApk() {
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				HttpURLConnection conn = null;
				try {
					// Opening the output first means a bad save path fails before any network
					// traffic and is reported as APK_DOWNLOAD_FAIL.
					fos = new FileOutputStream(saveFile);
					URL url = new URL(apkUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int apkSize = conn.getContentLength();
					is = conn.getInputStream();
					// Sent before any bytes, so the receiver can set its progress maximum before
					// the chunk messages arrive.
					sendMsg(APK_TOTAL_SIZE, apkSize);
					byte[] buffer = new byte[2048];
					int len = 0;
					while ((len = is.read(buffer)) > 0) {
						// Checked once per chunk, so a cancel takes effect after at most one more
						// read of up to 2048 bytes.
						if (!cancelUpdate) {
							fos.write(buffer, 0, len);
							sendMsg(APK_DOWNLOAD_SIZE, len);
						} else {
							Log.i("mylife", "取消更新");
							break;
						}
					}
					if (!cancelUpdate) {
						sendMsg(APK_DOWNLOAD_SUCCESS, 0);
					}
				} catch (Exception e) {
					sendMsg(APK_DOWNLOAD_FAIL, 0);
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	public void cancelUpdate() {
		cancelUpdate = true;
	}

	/**
	 * Only the two size codes copy sendValue into obj. An unknown code sends a message with what
	 * left at 0.
	 */
	private void sendMsg(int handleWhat, int sendValue) {
		Message msg = handler.obtainMessage();
		switch (handleWhat) {
		case APK_TOTAL_SIZE:
			msg.what = APK_TOTAL_SIZE;
			msg.obj = sendValue;
			break;
		case APK_DOWNLOAD_SIZE:
			msg.what = APK_DOWNLOAD_SIZE;
			msg.obj = sendValue;
			break;
		case APK_DOWNLOAD_FAIL:
			msg.what = APK_DOWNLOAD_FAIL;
			break;
		case APK_DOWNLOAD_SUCCESS:
			msg.what = APK_DOWNLOAD_SUCCESS;
			break;
		default:
			break;
		}
		handler.sendMessage(msg);
	}
}
