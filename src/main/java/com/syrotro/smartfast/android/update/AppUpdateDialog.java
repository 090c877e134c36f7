/*
 * Shows an update prompt and drives the download with ApkDownLoad. Progress messages come back on
 * a Handler created in the constructor, so they are handled on the thread that built the dialog.
 * Pressing OK starts the download. On success the dialog closes and the package installer opens.
 * On failure a hint appears and OK is enabled again. After a failure, pressing OK only dismisses
 * the dialog. Cancel raises the downloader's stop flag, dismisses the dialog and calls the
 * listener.
 */
package com.syrotro.smartfast.android.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrotro.smartfast.android.R;

import java.io.File;

public class AppUpdateDialog extends Dialog {
	private TextView txtDialogTitle;
	private TextView txtAppUpdateContent;
	private TextView txtUpdateHint;
	private ProgressBar updateProgress;
	private Button ok;
	private Button cancel;
	private Context context;
	private View.OnClickListener listener;
	private Handler handler;
	private ApkDownLoad apkDownLoad;
	private String dialogTitle;
	private String appUpdateContent;
	private String apkUrl;
	private String apkName;
	private File apkFile;
	/**
	 * Once true, the OK button closes the dialog instead of starting another download.
	 */
	private boolean downloadFail = false;
	private IUpdateDialogListener updateDialogListener;

	public AppUpdateDialog(Context context, String dialogTitle,
			String appUpdateContent, String apkUrl,
			IUpdateDialogListener updateDialogListener) {
		// The layout must be set before initView looks up views. initClickListener must run before
		// initView, or null listeners would be attached to the buttons.
		super(context, R.style.Transparent);
		setContentView(R.layout.app_update_dialog);
		this.context = context;
		this.apkUrl = apkUrl;
		this.updateDialogListener = updateDialogListener;
		this.dialogTitle = dialogTitle;
		this.appUpdateContent = appUpdateContent;
		int lastSperateIndex = apkUrl.lastIndexOf("/");
		// Takes the text after the last slash, so "a/b/app.apk" gives "app.apk". A URL with no
		// slash gives lastIndexOf -1, and the whole string is used.
		apkName = apkUrl.substring(lastSperateIndex + 1, apkUrl.length());
		initClickListener();
		initView();
		initHandler();
	}

	private void initHandler() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ApkDownLoad.APK_TOTAL_SIZE:
					int max = (Integer) msg.obj;
					setMaxProgress(max);
					break;
				case ApkDownLoad.APK_DOWNLOAD_SIZE:
					// Each message carries only the chunk size, so progress is accumulated here.
					// For example, chunks of 2048, 2048 and 1000 bytes give 5096.
					int progress = (Integer) msg.obj;
					int currentProgress = updateProgress.getProgress()
							+ progress;
					setProgress(currentProgress);
					break;
				case ApkDownLoad.APK_DOWNLOAD_FAIL:
					downloadFail = true;
					updateProgressBarVisibleState(View.GONE);
					updateUpdateHintVisibleState(View.VISIBLE);
					ok.setEnabled(true);
					break;
				case ApkDownLoad.APK_DOWNLOAD_SUCCESS:
					dismissDialog();
					Log.i("mylife", "下载成功!");
					startInstallApk();
					break;
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		txtDialogTitle = (TextView) findViewById(com.syrotro.train.androidapp.R.id.setting_version_title);
		txtAppUpdateContent = (TextView) findViewById(com.syrotro.train.androidapp.R.id.setting_version);
		updateProgress = (ProgressBar) findViewById(com.syrotro.train.androidapp.R.id.version_pb);
		ok = (Button) findViewById(com.syrotro.train.androidapp.R.id.ok_btn);
		txtUpdateHint = (TextView) findViewById(R.id.app_update_dialog_errorHint);
		cancel = (Button) findViewById(com.syrotro.train.androidapp.R.id.cancel_btn);
		txtDialogTitle.setText(this.dialogTitle);
		txtAppUpdateContent.setText(this.appUpdateContent);
		ok.setOnClickListener(this.listener);
		cancel.setOnClickListener(this.listener);
	}

	private void initClickListener() {
		this.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(ok)) {
					if (!downloadFail) {
						startDownloadApk();
					} else {
						dismissDialog();
					}
				} else {
					Log.i("mylife", "cancel update");
					if (apkDownLoad != null) {
						apkDownLoad.cancelUpdate();
					}
					dismissDialog();
					if (updateDialogListener != null) {
						updateDialogListener.cancelUpdate();
					}
				}
			}
		};
	}

	private void dismissDialog() {
		dismiss();
	}

	private void setDialogTitle(String dialogTitle) {
		txtDialogTitle.setText(dialogTitle);
	}

	private void setMaxProgress(int max) {
		updateProgress.setMax(max);
	}

	public void setProgress(int progress) {
		updateProgress.setProgress(progress);
	}

	private void updateProgressBarVisibleState(int visibleState) {
		updateProgress.setVisibility(visibleState);
	}

	private void updateUpdateHintVisibleState(int visibleState) {
		txtUpdateHint.setVisibility(visibleState);
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it returns <external
	 * root>/<package name>, creating that directory if needed.
	 */
	private File getApkSaveDir(final Context context) {
		File saveDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String apkSavePath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + context.getPackageName();
			saveDir = new File(apkSavePath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
		}
		return saveDir;
	}

	private void startInstallApk() {
		// Does nothing if the file is missing, so no install is attempted without a download.
		if (apkFile != null && apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private void startDownloadApk() {
		// Disabled first so a second press cannot start another download while this one runs.
		ok.setEnabled(false);
		Log.i("mylife", "ok button");
		updateProgressBarVisibleState(View.VISIBLE);
		File saveDir = getApkSaveDir(context);
		// No storage is handled like a download failure: the hint shows and OK becomes a close
		// button.
		if (saveDir == null) {
			updateUpdateHintVisibleState(View.VISIBLE);
			setUpdateHintText("请插入sdcard!");
			downloadFail = true;
			updateProgressBarVisibleState(View.GONE);
			ok.setEnabled(true);
		} else {
			Log.i("mylife", "sdcard is ok");
			setDialogTitle("升级中,请稍候...");
			// Assigned before the download starts, so startInstallApk can find it when the success
			// message arrives.
			apkFile = new File(saveDir, apkName);
			apkDownLoad = new ApkDownLoad(handler, apkUrl, apkFile);
			apkDownLoad.startDownloadApk();
			Log.i("mylife", apkName);
		}
	}

	private void setUpdateHintText(String hintText) {
		txtUpdateHint.setText(hintText);
	}
}
