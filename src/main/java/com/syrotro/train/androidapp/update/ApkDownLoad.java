/*
 * Downloads a URL into a given File on a background thread and reports to a Handler with the four
 * public message codes. startDownloadApk first posts the content length, then the byte count of
 * each chunk written, then success. Any exception posts failure instead. cancelUpdate sets a flag
 * that the read loop checks before each write, which stops the copy without a success message. The
 * receiving Handler must switch on these constants and add up the chunk sizes itself.
 */
package com.syrotro.train.androidapp.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/* 利用handler实现进度条的刷新
 *1、由更新对话框传入handler对象,用于进度条进度的改变和下载完成后安装应用
 *2、创建FileOutputStream对象用于向apk文件中写入数据
 *3、创建URL对象，用于指定apk文件所在服务器的地址
 *4、通过HttpURLConnection的方式获取到apk文件的输入流，将文件的size通过handler向更新对话框传送，
 *同时内部while()语句中不断的将从服务器读到的数据通过FileOutputStream对象写入用户手机，
 *每次写入后通过handler将本次的读取量传送到更新对话框，由对话框累加后刷新进度条
 *5、在while读取服务器数据时，不断判断用户是否在下载过程中取消了更新，若取消则停止下载
 *6、在finnaly中释放FileOutputStream，在成功下载成功后通知更新对话框开始安装
 *7、异常捕获，在文件没读取到或者其他错误原因下，通过handler通知更新对话框显示提示信息
 */
public class ApkDownLoad {
	public static final int APK_TOTAL_SIZE = 1;
	public static final int APK_DOWNLOAD_SIZE = 2;
	public static final int APK_DOWNLOAD_FAIL = 3;
	public static final int APK_DOWNLOAD_SUCCESS = 4;
	
	//将资源文件写入设备时所用到的对象
	private FileOutputStream fos = null;
	private File saveFile;
	private Handler handler;
	
	private String apkUrl;
	
	/**
	 * volatile so that a write from another thread through cancelUpdate is seen by the download
	 * thread.
	 */
	private volatile boolean cancelUpdate = false;

	public ApkDownLoad(Handler handler,String apkUrl, File saveFile) {
		this.handler = handler;
		this.apkUrl = apkUrl;
		this.saveFile = saveFile;
	}

	public void startDownloadApk() {
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					fos = new FileOutputStream(saveFile);
					URL url = new URL(apkUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server sends no length, and that -1 is
					// posted as the total unchanged.
					int apkSize = conn.getContentLength();

					is = conn.getInputStream();

					sendMsg(APK_TOTAL_SIZE, apkSize);

					byte buffer[] = new byte[2048];
					int len;
					// read returns -1 at end of stream, so the > 0 test ends the loop there.
					while ((len = is.read(buffer)) > 0) {
						if (!cancelUpdate) {
							fos.write(buffer, 0, len);
							// Each message carries the chunk size, not a running total. For
							// example, a 5000-byte body arrives as 2048, 2048, then 904.
							sendMsg(APK_DOWNLOAD_SIZE, len);
						} else {
							Log.i("mylife", "取消更新");
							break;
						}
					}
					// After a cancel the loop breaks and no success is sent. The partly written
					// file stays on disk.
					if (!cancelUpdate) {
						sendMsg(APK_DOWNLOAD_SUCCESS, 0);
					}

				} catch (Exception e) {
					// A bad URL, a connect error or a write error all end here with one failure
					// message.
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

	private void sendMsg(int handleWhat, int sendValue) {
		// obtainMessage gives a Message targeted at this handler. For the two size codes obj holds
		// the boxed int; for success and failure obj is left unset.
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
		}
		handler.sendMessage(msg);
	}

}
